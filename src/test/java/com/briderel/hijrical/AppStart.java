/*
 * Runs the app under Robolectric as a device would: it starts the main activity, fires any alarm
 * already due, prints the posted notifications and renders three screens to PNG files. Every step
 * that posts work is followed by FreshProcess.idle, because broadcasts and delayed events only run
 * when the main looper is advanced. The settings and qibla screens are reached by clicking buttons
 * on the home screen and then building each activity from the intent that the click queued.
 */
package com.briderel.hijrical;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.notification.StatusBarNotification;
import android.view.View;

import java.io.FileOutputStream;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The start command (README), not a test: runs the app as a device would, prints the posted
 * notifications and writes a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppStart {
    @Test
    public void run() throws Exception {
        // a device in Houston, the default location
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        Context app = RuntimeEnvironment.getApplication();
        main home = Robolectric.buildActivity(main.class).setup().get();
        FreshProcess.idle(1000);
        // The shadow alarm manager does not fire alarms itself, so only alarms whose time has
        // passed are sent here by hand. Idling after each send lets the receiver run before the
        // next alarm is checked.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (a.triggerAtTime <= System.currentTimeMillis()) {
                System.out.println("Due alarm: " + shadowOf(a.operation).getSavedIntent().getComponent().getShortClassName());
                a.operation.send();
                FreshProcess.idle(1000);
            }
        }
        for (StatusBarNotification sbn : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification n = sbn.getNotification();
            // EXTRA_BIG_TEXT may be absent, and String.valueOf prints a null as text instead of
            // failing; the replace indents the continuation lines.
            System.out.println("Notification " + sbn.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\n  "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\n  "
                    + String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)).replace("\n", "\n  "));
        }
        save(home, "main");
        home._btnalarmsettings.getObject().performClick();
        // getNextStartedActivity only returns the queued intent, so the activity is built from it.
        save(Robolectric.buildActivity(editalarm.class, shadowOf(home).getNextStartedActivity()).setup().get(), "editalarm");
        home._btnqibla.getObject().performClick();
        save(Robolectric.buildActivity(qibla.class, shadowOf(home).getNextStartedActivity()).setup().get(), "qibla");
    }

    /**
     * The first idle lets layout finish so the decor view has its final size, since createBitmap
     * throws on a zero width or height. The view is drawn into an ARGB_8888 bitmap and written as
     * a PNG, which ignores the quality value of 100. The target directory must already exist, or
     * FileOutputStream throws.
     */
    private static void save(Activity screen, String name) throws Exception {
        FreshProcess.idle(1000);
        View v = screen.getWindow().getDecorView();
        v.jumpDrawablesToCurrentState(); // check marks drawn as they end, not mid-animation
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + name + ": target/" + name + ".png");
    }
}

/*
 * Makes each test begin as a newly started app process would, and wraps the Robolectric calls the
 * tests share. start clears the static process fields and first-run flags of the app's activities
 * and receivers, plus two private flags reached by reflection, so that the next broadcast or
 * activity goes through start-up again. It has to run before a test's first broadcast. The other
 * methods write the settings file, broadcast and advance the looper, and look up scheduled alarms
 * and posted notifications.
 */
package com.briderel.hijrical;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Properties;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import anywheresoftware.b4a.objects.ServiceHelper;

/** Test helper: each test starts as a new app process would, with no module state left over. */
final class FreshProcess {
    static Context start() throws Exception {
        main.processBA = editalarm.processBA = qibla.processBA = starter.processBA = null;
        hcalrcvr.processBA = alarmrcvr.processBA = widgetreceiver.processBA = null;
        main.isFirst = editalarm.isFirst = qibla.isFirst = true;
        for (Class<?> c : new Class<?>[] {main.class, ServiceHelper.StarterHelper.class}) {
            // Both flags are private statics, so they are set by reflection with a null target.
            java.lang.reflect.Field f = c.getDeclaredField(c == main.class ? "processGlobalsRun" : "started");
            f.setAccessible(true);
            f.set(null, false);
        }
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper: delivers broadcasts and posted events, and passes Sleep delays. */
    static void idle(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    static void broadcast(Class<?> receiver, String action) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, receiver).setAction(action));
        // 600 ms of looper time lets the receiver finish before the caller reads its results.
        idle(600);
    }

    /** Writes hijrical.ini as the settings screen would leave it. */
    static void ini(String... keyValues) throws Exception {
        // The arguments are read as key, value pairs, and an odd count throws. Each call rewrites
        // the whole file, so keys from an earlier call are lost.
        Properties p = new Properties();
        for (int i = 0; i < keyValues.length; i += 2)
            p.setProperty(keyValues[i], keyValues[i + 1]);
        try (FileOutputStream out = new FileOutputStream(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "hijrical.ini"))) {
            p.store(out, null);
        }
    }

    /** The alarm scheduled to start the receiver, or null. */
    static ShadowAlarmManager.ScheduledAlarm scheduled(Class<?> receiver) {
        Context app = RuntimeEnvironment.getApplication();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped, and the first alarm whose target class
            // matches is returned.
            if (a.operation != null && receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                return a;
        }
        return null;
    }

    static Notification notification(int id) {
        // This is null when no notification with that id is posted.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(id);
    }
}

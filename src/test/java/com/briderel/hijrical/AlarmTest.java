/*
 * Robolectric tests of the alarm path. Each test starts from FreshProcess.start, edits rows of the
 * worker's alarms table directly, and sends broadcasts to alarmrcvr. It then checks the shadow of
 * alarmrcvr._mp for state and data source, the notification with id 10 for its title, text and
 * intents, and the shadow AlarmManager for the next trigger time. Data sources are compared by
 * value: assets through their APK offset, files through their path.
 */
package com.briderel.hijrical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    @Before
    public void mediaPlayer() {
        // Every media source reports a 60 s duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // an asset is told apart from the other assets by its offset in the APK
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
    }

    /**
     * Updates one existing row by id; an id with no row changes nothing.
     */
    private static void alarm(int id, int active, long nextAlarm, int sound) {
        gl._cwrkr._sqlal.getObject().execSQL("UPDATE alarms SET active = ?, nextalarm = ?, sound = ? WHERE id = ?",
                new Object[] {active, nextAlarm, sound, id});
    }

    /**
     * Builds the DataSource the same way the player sees the asset, so the two compare equal
     * through the offset transform.
     */
    private static DataSource asset(String name) throws Exception {
        try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(name)) {
            return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        }
    }

    private static ShadowMediaPlayer player() {
        return shadowOf(alarmrcvr._mp.getObject());
    }

    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void dueAlarmPlaysItsSound_noticeSwipeStopsIt_nextAlarmIsScheduled() throws Exception {
        Context app = FreshProcess.start();
        // Also used by the other tests to make alarmrcvr set up the worker before rows are edited.
        FreshProcess.broadcast(alarmrcvr.class, "STOP_ALARM"); // a first start sets up the worker
        long now = System.currentTimeMillis();
        alarm(2, 1, now + 60000, 0);
        alarm(3, 1, now + 3600000, 1);
        // Alarm 2 is the earliest active future alarm, so its time is the one scheduled.
        gl._cwrkr._schedulenextalarm();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm due = alarms.peekNextScheduledAlarm();
        assertEquals(now + 60000, due.getTriggerAtMs());

        // two minutes later alarm 2 is a minute past, and AlarmManager fires it
        gl._cwrkr._sqlal.getObject().execSQL("UPDATE alarms SET nextalarm = nextalarm - ?", new Object[] {120000});
        alarms.fireAlarm(due);
        FreshProcess.idle(600);

        assertEquals(State.STARTED, player().getState());
        assertEquals(asset("azaan.mp3"), player().getDataSource());
        Notification n = FreshProcess.notification(10);
        assertTrue(title(n), title(n).startsWith("Alarm @ "));
        assertEquals("Swipe to Stop Alarm", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(editalarm.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        Intent swipe = shadowOf(n.deleteIntent).getSavedIntent();
        assertTrue(shadowOf(n.deleteIntent).isBroadcast());
        assertEquals("STOP_ALARM", swipe.getAction());
        assertEquals(alarmrcvr.class.getName(), swipe.getComponent().getClassName());
        // After the fire, alarm 3 is next; its time also lost the 120000 ms subtracted above.
        assertEquals(now + 3600000 - 120000, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // Sending the delete intent acts as the swipe and must stop playback.
        n.deleteIntent.send();
        FreshProcess.idle(600);
        assertEquals(State.STOPPED, player().getState());
    }

    /**
     * A null action makes the broadcast the alarm path; the notice must carry the given prefix and
     * the player must be silent.
     */
    private static void assertMuted(String notice) {
        FreshProcess.broadcast(alarmrcvr.class, null);
        assertTrue(title(FreshProcess.notification(10)), title(FreshProcess.notification(10)).startsWith(notice + " @ "));
        assertFalse(alarmrcvr._mp.IsPlaying());
    }

    @Test
    public void silentRingerCallAndDoNotDisturbMuteTheAlarm_ignoreDnDPlaysThroughIt() throws Exception {
        Context app = FreshProcess.start();
        FreshProcess.broadcast(alarmrcvr.class, "STOP_ALARM");
        // One minute in the past, so every broadcast below finds it due.
        alarm(2, 1, System.currentTimeMillis() - 60000, 0);
        AudioManager audio = app.getSystemService(AudioManager.class);

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertMuted("Alarm Muted (Alarm Volume=0)");
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        audio.setMode(AudioManager.MODE_IN_CALL);
        assertMuted("Alarm Muted (Call in Progress)");
        audio.setMode(AudioManager.MODE_NORMAL);

        app.getSystemService(NotificationManager.class).setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        assertMuted("Alarm Muted (Do Not Disturb)");

        // After a fresh start with IgnoreDnD set, the same broadcast plays, and the title is the
        // plain alarm one.
        FreshProcess.start();
        FreshProcess.ini("IgnoreDnD", "true");
        FreshProcess.broadcast(alarmrcvr.class, null);
        assertEquals(State.STARTED, player().getState());
        assertTrue(title(FreshProcess.notification(10)).startsWith("Alarm @ "));
    }

    @Test
    public void lastDueActiveAlarmChoosesTheSound_chosenFilePlaysFromDataDir_noneDueRingsTheRingtone() throws Exception {
        FreshProcess.start();
        FreshProcess.ini("AlarmFileName", "tone.mp3", "AlarmFilePath", "/sdcard/Music");
        FreshProcess.broadcast(alarmrcvr.class, "STOP_ALARM");
        // The chosen file is looked for under the worker's data directory, by the name the worker
        // holds, not under the configured path.
        File copy = new File(gl._cwrkr._sdbdir, gl._cwrkr._saudiofile);
        Files.write(copy.toPath(), new byte[] {1, 2, 3});
        long now = System.currentTimeMillis();
        // Alarms 1 and 2 are active and due; alarm 2 is the later one, so its sound 2 (the chosen
        // file) wins over sound 0. Alarm 4 is more recent but inactive, and alarm 3 is not due
        // yet.
        alarm(1, 1, now - 120000, 0);
        alarm(2, 1, now - 60000, 2);
        alarm(3, 1, now + 3600000, 0);
        alarm(4, 0, now - 30000, 0); // inactive

        FreshProcess.broadcast(alarmrcvr.class, null);
        assertEquals(State.STARTED, player().getState());
        assertEquals(DataSource.toDataSource(copy.getPath()), player().getDataSource());

        // nextalarm 0 is unscheduled, so no active alarm is due
        alarm(1, 1, 0, 0);
        alarm(2, 1, now + 60000, 0);
        FreshProcess.broadcast(alarmrcvr.class, null);
        // With no active alarm due, the ringtone asset is played.
        assertEquals(asset("ringtone.mp3"), player().getDataSource());
    }
}

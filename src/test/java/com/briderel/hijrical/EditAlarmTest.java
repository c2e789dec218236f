/*
 * Drives the alarm editing screen through taps and list dialogs against a settings database copied
 * from the app's assets, then checks what saving writes back. start copies a fresh hcalsettings.db
 * and sets alarm row 2 before any screen opens, so the screen loads that state. The helpers tap
 * views, idle the looper so that posted work runs, and read rows through the app's own alarm
 * database handle. Stream volume, the media player and the content resolver are all shadowed, so
 * sound choice, playback and file copying can be checked.
 */
package com.briderel.hijrical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.briderel.hijrical.FreshProcess.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import anywheresoftware.b4a.objects.ViewWrapper;

@RunWith(RobolectricTestRunner.class)
public class EditAlarmTest {
    private Context app;

    /** A new process; an earlier run left row 2 on, -10 min, Ringtone. */
    private void start() throws Exception {
        app = FreshProcess.start();
        // Files.copy without options throws if the target already exists, so this needs an empty
        // files directory when each test starts.
        Files.copy(app.getAssets().open("hcalsettings.db"), new File(app.getFilesDir(), "hcalsettings.db").toPath());
        sql("UPDATE alarms SET active = ?, offset = ?, sound = ? WHERE id = ?", 1, -10, 1, 2);
    }

    private void sql(String sql, Object... args) {
        // Flag 0 opens the database read-write, and the file is closed after one statement, so the
        // change is on disk before the app opens it.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(app.getFilesDir(), "hcalsettings.db").getPath(), null, 0)) {
            db.execSQL(sql, args);
        }
    }

    private static long row(String col, int id) {
        // Reading through the app's open handle shows the values the screen saved; the id is bound
        // as a string argument.
        return DatabaseUtils.longForQuery(gl._cwrkr._sqlal.getObject(), "SELECT " + col + " FROM alarms WHERE id = ?", new String[] {"" + id});
    }

    private static ActivityController<editalarm> open(Intent intent) {
        // setup runs create, start and resume, and the idle lets the screen finish its posted
        // loading and layout.
        ActivityController<editalarm> c = Robolectric.buildActivity(editalarm.class, intent).setup();
        idle(500);
        return c;
    }

    private static void tap(ViewWrapper<?> view) {
        view.getObject().performClick();
    }

    /** Taps the button, then picks the item in its list (-1 cancels it). */
    private static AlertDialog choose(ViewWrapper<?> button, int item) {
        tap(button);
        idle(100);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A negative item cancels the dialog, so a test can check that cancelling changes nothing.
        if (item < 0) d.cancel(); else shadowOf(d).clickOnItem(item);
        idle(100);
        return d;
    }

    private static void save(editalarm ea) {
        tap(ea._btnsave);
        idle(100);
    }

    @Test
    public void openFromMain_change_save_leave() throws Exception {
        start();
        FreshProcess.ini("AlarmVolume", "9");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Stream 3 is STREAM_MUSIC. It starts at 4, the screen is expected to raise it to
        // AlarmVolume 9, and leaving the screen is expected to bring it back to 4.
        audio.setStreamVolume(3, 4, 0);
        // Every source reports a 2000 ms duration, and asset descriptors are named by their start
        // offset, so the player's source can be matched to ringtone.mp3.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);

        main m = Robolectric.buildActivity(main.class).setup().get();
        idle(1000);
        tap(m._btnalarmsettings);
        ActivityController<editalarm> c = open(shadowOf(m).getNextStartedActivity());
        editalarm ea = c.get();
        assertTrue(ea._chk2.getChecked());
        assertEquals("-10 min", ea._btnoffset2.getText());
        assertEquals("Ringtone", ea._btnsound2.getText());
        assertTrue(ea._btnsave.getObject().getWidth() > 0);
        assertEquals(9, audio.getStreamVolume(3));

        // Item 21 is +15 min, which is -90 plus 21 steps of 5.
        choose(ea._btnoffset2, 21);
        assertEquals("+15 min", ea._btnoffset2.getText());
        choose(ea._btnsound3, 2);
        assertEquals("Audio File", ea._btnsound3.getText());

        Uri uri = Uri.parse("content://media/external/audio/media/7");
        // These three bytes are what the chooser's content returns, so the copied file can be
        // compared with them.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        tap(ea._lblsoundfile);
        c.pause(); // the chooser covers the screen, and Android hands its result over before resuming it
        shadowOf(ea).receiveResult(shadowOf(ea).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        c.resume();
        idle(100);
        // The chosen content is expected as AlarmAudioFile in the app's database directory.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(gl._cwrkr._sdbdir, "AlarmAudioFile").toPath()));
        assertEquals("ContentDir/" + uri, ea._lblsoundfile.getText());

        tap(ea._rbringtone);
        tap(ea._tgbtnplay);
        ShadowMediaPlayer player = shadowOf(editalarm._mp.getObject());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // After switching back to Ringtone, play loads ringtone.mp3 from the assets, matched
        // through the offset naming set above.
        assertEquals(DataSource.toDataSource("asset@" + app.getAssets().openFd("ringtone.mp3").getStartOffset()), player.getDataSource());
        tap(ea._tgbtnplay);
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());

        tap(ea._chk1);
        // The volume in effect when saving is what gets stored as AlarmVolume, 11 here.
        audio.setStreamVolume(3, 11, 0);
        save(ea);
        assertEquals(15, row("offset", 2));
        assertEquals(2, row("sound", 3));
        long now = System.currentTimeMillis();
        // Rows 1 and 2 are both active now, and the single alarmrcvr alarm is set for the earlier
        // of their next times.
        assertTrue(row("nextalarm", 1) > now && row("nextalarm", 2) > now);
        assertEquals(Math.min(row("nextalarm", 1), row("nextalarm", 2)), FreshProcess.scheduled(alarmrcvr.class).triggerAtTime);
        assertTrue(Files.readAllLines(new File(app.getFilesDir(), "hijrical.ini").toPath()).contains("AlarmVolume=11"));

        c.pause();
        assertEquals(4, audio.getStreamVolume(3));
    }

    @Test
    public void offsetsMapFromMinutesToListAndBack_outOfRangeFallsToZero() throws Exception {
        start();
        // Index 0 is unused, so the values line up with row ids 1 to 6. The test expects 7 to show
        // and save as 5, and -95 and 65, outside -90 to +60, to fall to 0.
        int[] minutes = {0, -90, -10, 60, 7, -95, 65};
        for (int id = 1; id <= 6; id++)
            sql("UPDATE alarms SET offset = ? WHERE id = ?", minutes[id], id);
        editalarm ea = open(null).get();
        assertEquals("-90 min,+60 min,+05 min,+0 min,+0 min", String.join(",", ea._btnoffset1.getText(),
                ea._btnoffset3.getText(), ea._btnoffset4.getText(), ea._btnoffset5.getText(), ea._btnoffset6.getText()));
        save(ea);
        long[] saved = {0, -90, -10, 60, 5, 0, 0};
        for (int id = 1; id <= 6; id++)
            assertEquals(saved[id], row("offset", id));
    }

    @Test
    public void cancelledListLeavesTheButton_nextTapStillChooses() throws Exception {
        start();
        editalarm ea = open(null).get();
        AlertDialog d = choose(ea._btnoffset2, -1);
        // Item 16 is -10 min (-90 plus 16 steps of 5), so the cancelled list had the current
        // offset checked.
        assertEquals(16, d.getListView().getCheckedItemPosition());
        assertEquals("-10 min", ea._btnoffset2.getText());
        choose(ea._btnsound2, -1);
        assertEquals("Ringtone", ea._btnsound2.getText());
        save(ea);
        assertEquals(-10, row("offset", 2));

        // After a cancel the button still opens its list, and item 0 is the lowest offset.
        choose(ea._btnoffset2, 0);
        assertEquals("-90 min", ea._btnoffset2.getText());
    }

    @Test
    public void chooserPathIsSplitAtTheLastSlash_notAtALeadingOne() throws Exception {
        start();
        editalarm ea = open(null).get();
        File f = new File(app.getCacheDir(), "a.mp3");
        f.createNewFile();
        // The chooser's result event is raised directly with a file path; the path is split into
        // directory and file name.
        editalarm.processBA.raiseEvent(null, "ccdb_result", true, "", f.getPath());
        assertEquals(f.getParent(), gl._cwrkr._salarmfilepath);
        assertEquals(f.getPath(), ea._lblsoundfile.getText());

        // A path whose only slash comes first gives an empty directory. The copy then fails with
        // an error dialog, and the label keeps the earlier file.
        editalarm.processBA.raiseEvent(null, "ccdb_result", true, "", "/a.mp3");
        assertEquals("", gl._cwrkr._salarmfilepath);
        assertEquals("/a.mp3", gl._cwrkr._salarmfilename);
        assertEquals("Could not Copy Choosen File", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(f.getPath(), ea._lblsoundfile.getText());
    }
}

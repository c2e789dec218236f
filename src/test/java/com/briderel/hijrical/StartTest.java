/*
 * Robolectric tests of app start-up. Launching main posts a notification and schedules hcalrcvr,
 * and its two buttons open the alarm and qibla screens. An old alarms table in the data file is
 * moved into the settings database on the next start of main. Opening editalarm directly still
 * gets a ready worker. Each test calls FreshProcess.start first, and the migration test calls it
 * again to act as a second process.
 */
package com.briderel.hijrical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Builds main through setup and calls FreshProcess.idle(1000) before any state is checked.
     */
    private static main launch() {
        main activity = Robolectric.buildActivity(main.class).setup().get();
        FreshProcess.idle(1000);
        return activity;
    }

    @Test
    public void launchingMainPostsTheNotificationAndItsButtonsOpenTheScreens() throws Exception {
        FreshProcess.start();
        main activity = launch();
        // Looks up the notification with id 5 and the scheduled hcalrcvr entry left by the start.
        assertNotNull(FreshProcess.notification(5));
        assertNotNull(FreshProcess.scheduled(hcalrcvr.class));

        activity._btnalarmsettings.getObject().performClick();
        // getNextStartedActivity takes each started intent in turn, so the two clicks are checked
        // in order.
        assertEquals(editalarm.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity._btnqibla.getObject().performClick();
        assertEquals(qibla.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOldAlarmsTableInTheDataFileMovesToTheSettingsOnMainsStart() throws Exception {
        FreshProcess.start();
        launch();
        // The data file is found through the paths the worker keeps, and the old table is then
        // written straight into it.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(gl._cwrkr._sdbdir + "/" + gl._cwrkr._sdbfile, null, SQLiteDatabase.OPEN_READWRITE)) {
            // The old layout of alarms, which has no sound column.
            db.execSQL("CREATE TABLE alarms(id INTEGER, name TEXT, active INTEGER, offset INTEGER, nextalarm INTEGER)");
            db.execSQL("INSERT INTO alarms VALUES (2, '02 Fajr', 1, -15, 0)");
        }
        // A second start, so main's start-up meets the old table.
        FreshProcess.start();
        launch();
        // The moved row keeps active 1 and offset -15 and holds sound 2 in the settings database.
        assertEquals("1|-15|2", gl._cwrkr._sqlal.ExecQuerySingleResult("SELECT active || '|' || offset || '|' || sound FROM alarms WHERE id = 2"));
        // After the move the table is gone from the data file.
        assertEquals("0", gl._cwrkr._sql1.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE name = 'alarms'"));
    }

    @Test
    public void alarmSettingsOpenedFirstFindsTheWorkerReady() throws Exception {
        FreshProcess.start();
        // Only editalarm is built, without main, so the worker must be set up by that screen's own
        // start.
        Robolectric.buildActivity(editalarm.class).setup();
        FreshProcess.idle(1000);
        assertTrue(gl._cwrkr._dbinitialized);
        assertEquals("Sihori", editalarm.mostCurrent._chk1.getText());
        assertEquals("+0 min", editalarm.mostCurrent._btnoffset6.getText());
        assertEquals("Azaan", editalarm.mostCurrent._btnsound6.getText());
    }
}

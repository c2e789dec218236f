/*
 * Checks what the receiver posts and schedules after a broadcast in a new process set to the
 * Chicago time zone. It covers the ongoing notification's title, times and event text, the refresh
 * and alarm times, and events taken from the app's database and from a device calendar. Each test
 * starts through houstonClock, broadcasts to hcalrcvr, then reads notification 5 or the scheduled
 * alarms. Expected Hijri dates come from the Hijri helper and HMONTHS, and DeviceCalendar answers
 * calendar queries with one event.
 */
package com.briderel.hijrical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract.Instances;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * The empty entry at index 0 lets Hijri month numbers 1 to 12 index the names directly.
     */
    private static final String[] HMONTHS = {"", "Moharram", "Saffar", "Rabi I", "Rabi II", "Jumada I", "Jumada II", "Rajjab", "Shaban", "Ramazan", "Shavwal", "Zilqad", "Zilhajj"};

    /** The device's calendar 4 holds one event, today at 10:00. */
    public static class DeviceCalendar extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The event is at 10:00 local time on the day the test runs.
            long at = LocalDate.now().atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            Map<String, Object> event = Map.of(Instances.TITLE, "Dentist", Instances.BEGIN, at, Instances.END, at + 3600000L,
                    Instances.ALL_DAY, 0, Instances.EVENT_ID, 1L, Instances.CALENDAR_ID, 4L);
            MatrixCursor c = new MatrixCursor(projection);
            // Instance URIs carry the range's begin and end in milliseconds as path segments 2 and
            // 3, and the event is returned only when 10:00 falls within begin (inclusive) to end
            // (exclusive).
            if (Long.parseLong(uri.getPathSegments().get(2)) <= at && at < Long.parseLong(uri.getPathSegments().get(3))) {
                MatrixCursor.RowBuilder row = c.newRow();
                // Columns are filled in the order requested, and a column missing from the map
                // gets null.
                for (String column : projection)
                    row.add(event.get(column));
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void houstonClock() throws Exception {
        // The zone is set before start so that every time in the test uses Chicago's offset.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        FreshProcess.start();
    }

    @Test
    public void broadcastPostsTodaysOngoingNotificationAndSchedulesTheNextRefresh() throws Exception {
        long before = System.currentTimeMillis();
        FreshProcess.broadcast(hcalrcvr.class, null);

        Notification n = FreshProcess.notification(5);
        LocalDate today = LocalDate.now();
        int[] h = Hijri.of(today);
        String title = n.extras.getString(Notification.EXTRA_TITLE);
        assertTrue(title, title.startsWith(h[0] + " " + HMONTHS[h[1]] + " / " + today.getDayOfMonth() + " "
                + today.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.US) + " - "));
        String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The pattern fixes only the hour ranges of the last three times, not their exact values.
        assertTrue(text, text.matches("\\d\\d:\\d\\d, 1[12]:\\d\\d, 1[34]:\\d\\d, 1[78]:\\d\\d @ Houston"));
        String big = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        assertTrue(big, big.matches("(?s)=+ ( T O D A Y |Nothing Today) =+.*=+ ( T O M O R R O W |Nothing Tomorrow) =+.*"));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        long refresh = FreshProcess.scheduled(hcalrcvr.class).triggerAtTime - before;
        // The next refresh is 420000 ms (7 minutes) ahead, with 10 s of slack for the time the
        // test itself takes.
        assertTrue(refresh >= 420000 && refresh < 430000);
        assertEquals(gl._cwrkr._shdate, widgetreceiver._shdate);
    }

    @Test
    public void eventSlots_hijriAndGregorianRows_everyYear_atMostFive() throws Exception {
        FreshProcess.broadcast(hcalrcvr.class, null);
        LocalDate today = LocalDate.now(), tomorrow = today.plusDays(1);
        int[] h = Hijri.of(today);
        // Clearing the table leaves only the inserted rows. The Hijri row recurs each year with
        // year 0, and the Gregorian row is for tomorrow only.
        gl._cwrkr._sql1.ExecNonQuery("DELETE FROM events");
        android.database.sqlite.SQLiteDatabase db = gl._cwrkr._sql1.getObject();
        db.execSQL("INSERT INTO events(cal_type, day, month, year, recurring, description) VALUES (0, ?, ?, 0, 1, 'Hijri day')", new Object[] {h[0], h[1]});
        db.execSQL("INSERT INTO events(cal_type, day, month, year, recurring, description) VALUES (1, ?, ?, ?, 0, 'Gregorian day')",
                new Object[] {tomorrow.getDayOfMonth(), tomorrow.getMonthValue(), tomorrow.getYear()});
        FreshProcess.broadcast(hcalrcvr.class, null);
        assertTrue(gl._cwrkr._swevt, gl._cwrkr._swevt.matches("(?s)=+  T O D A Y  =+\nHijri day\n=+  T O M O R R O W  =+\nGregorian day"));

        for (int i = 0; i < 5; i++)
            db.execSQL("INSERT INTO events(cal_type, day, month, year, recurring, description) VALUES (0, ?, ?, ?, 0, ?)", new Object[] {h[0], h[1], h[2], "Extra " + i});
        String[] slots = new String[5];
        // Six events match today, but only five slots are filled. The recurring row comes first
        // and Extra 3 fills the fifth slot, so Extra 4 is counted but not stored.
        assertEquals(6, gl._cwrkr._geteventsforday(h[2], h[1], h[0], today.getYear(), today.getMonthValue(), today.getDayOfMonth(), slots, 5));
        assertEquals("Hijri day", slots[0]);
        assertEquals("Extra 3", slots[4]);
    }

    @Test
    public void nextTimeAfterTheLastOfTheDayWrapsToTheFirst() throws Exception {
        FreshProcess.broadcast(hcalrcvr.class, null);
        suntime._suntimetype all = gl._cwrkr._udst;
        // With every time set to 00:00, no time is later than now, so the search wraps to the
        // first time of the day.
        for (suntime._hourmin t : new suntime._hourmin[] {all.SihoriSTS, all.SihoriTwl, all.Fajr, all.Sunrise, all.Noon, all.ZuhrEnd, all.AsrEnd, all.Sunset, all.NisfLail, all.NisfLailEnd})
            t.hour = t.minute = 0;
        assertEquals("Sihori End (75 min) 00:00", hcalrcvr._getnextnamaztime());
    }

    @Test
    public void bootOnlySchedulesARunIn30Seconds_andNotificationNoPostsNothing() throws Exception {
        long before = System.currentTimeMillis();
        FreshProcess.broadcast(hcalrcvr.class, "android.intent.action.BOOT_COMPLETED");
        long start = FreshProcess.scheduled(hcalrcvr.class).triggerAtTime - before;
        // Boot only schedules a run about 30 s ahead, with up to 5 s of slack; it posts no
        // notification and sets no alarm.
        assertTrue(start >= 30000 && start < 35000);
        assertNull(FreshProcess.notification(5));
        assertNull(FreshProcess.scheduled(alarmrcvr.class));

        FreshProcess.start();
        // A second start with Notification=NO shows that a normal broadcast then posts nothing.
        FreshProcess.ini("Notification", "NO");
        FreshProcess.broadcast(hcalrcvr.class, null);
        assertNull(FreshProcess.notification(5));
    }

    @Test
    public void nextAlarmIsTheActiveOnesFajrPlusOffset_andSwitchingAllOffCancelsIt() throws Exception {
        FreshProcess.broadcast(hcalrcvr.class, null);
        // The first broadcast opens the handle used here; the second one schedules from row 2 set
        // to -10 minutes.
        gl._cwrkr._sqlal.ExecNonQuery("UPDATE alarms SET active = 1, offset = -10 WHERE id = 2");
        FreshProcess.broadcast(hcalrcvr.class, null);

        ShadowAlarmManager.ScheduledAlarm alarm = FreshProcess.scheduled(alarmrcvr.class);
        LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(alarm.triggerAtTime), ZoneId.systemDefault());
        suntime._hourmin fajr = gl._cwrkr._udnamaztms.Fajr;
        // Both sides are minutes of the day, so a Fajr at 06:24 gives 384 and the alarm must be at
        // 374, which is 06:14.
        assertEquals(fajr.hour * 60 + fajr.minute - 10, at.getHour() * 60 + at.getMinute());
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() && alarm.triggerAtTime < System.currentTimeMillis() + 86400000L);

        // With no active row, scheduling returns an empty string and removes the alarmrcvr alarm,
        // while the refresh alarm remains.
        gl._cwrkr._sqlal.ExecNonQuery("UPDATE alarms SET active = 0");
        assertEquals("", gl._cwrkr._schedulenextalarm());
        assertNull(FreshProcess.scheduled(alarmrcvr.class));
        assertNotNull(FreshProcess.scheduled(hcalrcvr.class));
    }

    @Test
    public void withExactAlarmsAllowedTheNextAlarmStartsAlarmrcvrExactly() throws Exception {
        // With exact alarms allowed, the test expects a broadcast alarm that may fire while idle
        // and uses an exact window.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        FreshProcess.broadcast(hcalrcvr.class, null);
        gl._cwrkr._sqlal.ExecNonQuery("UPDATE alarms SET active = 1 WHERE id = 2");
        FreshProcess.broadcast(hcalrcvr.class, null);

        ShadowAlarmManager.ScheduledAlarm alarm = FreshProcess.scheduled(alarmrcvr.class);
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertTrue(alarm.allowWhileIdle);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertTrue(FreshProcess.scheduled(hcalrcvr.class).allowWhileIdle);
    }

    @Test
    public void aLoneOtherCalendarIdBringsThatDeviceCalendarsEventsToToday() throws Exception {
        // The calendar permission and a provider under the com.android.calendar authority must be
        // in place before the broadcast reads calendar 4.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        Robolectric.buildContentProvider(DeviceCalendar.class).create("com.android.calendar");
        FreshProcess.ini("OtherCalendarIds", "4");
        FreshProcess.broadcast(hcalrcvr.class, null);
        String big = FreshProcess.notification(5).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        // The device event is expected in today's list, prefixed with U+02C6.
        assertTrue(big, big.matches("(?s)=+  T O D A Y  =+\n(.*\n)?\u02c6Dentist\n=+ ( T O M O R R O W |Nothing Tomorrow) =+.*"));
    }
}

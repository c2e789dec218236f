/*
 * Checks the app's date and time results against values worked out independently: Hijri dates from
 * the Hijri helper, fixed Julian day numbers, and prayer times for two places. Tests that read the
 * receiver's fields first start a new process and send a BOOT_COMPLETED broadcast, because those
 * fields are filled during that run. The default time zone is set before the broadcast so that
 * clock times come out local to the place under test.
 */
package com.briderel.hijrical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimesTest {
    /**
     * Formats a time as two-digit HH:MM, so an hour of 6 and a minute of 4 give "06:04", matching
     * the app's text.
     */
    private static String hm(suntime._hourmin t) {
        return String.format("%02d:%02d", t.hour, t.minute);
    }

    @Test
    public void todaysAndTomorrowsDatesComeFromTheTabularCalendar() throws Exception {
        FreshProcess.start();
        FreshProcess.broadcast(hcalrcvr.class, "android.intent.action.BOOT_COMPLETED");
        LocalDate today = LocalDate.now();
        // The test expects the first call after the broadcast to report a change and the repeat
        // call at the end of the test to report none.
        assertTrue(hcalrcvr._hasdatechanged());

        int[] h = Hijri.of(today), h2 = Hijri.of(today.plusDays(1));
        assertArrayEquals(h, new int[] {hcalrcvr._hdd, hcalrcvr._hmm, hcalrcvr._hyy});
        assertArrayEquals(h2, new int[] {hcalrcvr._hdd2, hcalrcvr._hmm2, hcalrcvr._hyy2});
        // LocalDate numbers the days Monday 1 to Sunday 7, and % 7 + 1 shifts this to Sunday 1 to
        // Saturday 7, so Sunday (7) becomes 1 and Saturday (6) becomes 7.
        assertEquals(today.getDayOfWeek().getValue() % 7 + 1, gl._cwrkr._iweekday);
        assertEquals(h[0] + " " + gl._cwrkr._shmonths[h[1]], gl._cwrkr._shdate);
        assertEquals(false, hcalrcvr._hasdatechanged());
    }

    @Test
    public void calendarRules_leapYearsMonth12_yearBoundaries() throws Exception {
        // 1445 is a leap year (5th of its cycle): Zilhajj has 30 days; 1446 is not
        int n = datecon._gnum_days(null, (short) 6, (short) 7, (short) 2024);
        assertArrayEquals(new short[] {30, 12, 1445}, datecon._days_to_hdate(null, n));
        assertArrayEquals(new short[] {1, 1, 1446}, datecon._days_to_hdate(null, n + 1));
        // 1446 is not a leap year, so its Zilhajj ends on day 29.
        n = datecon._gnum_days(null, (short) 25, (short) 6, (short) 2025);
        assertArrayEquals(new short[] {29, 12, 1446}, datecon._days_to_hdate(null, n));
        assertArrayEquals(new short[] {1, 1, 1447}, datecon._days_to_hdate(null, n + 1));
        // the Gregorian year boundary and a leap day
        assertEquals(2451545, datecon._gnum_days(null, (short) 1, (short) 1, (short) 2000));
        assertEquals(1, datecon._gnum_days(null, (short) 1, (short) 1, (short) 2025) - datecon._gnum_days(null, (short) 31, (short) 12, (short) 2024));
        // 2024 is a Gregorian leap year, so 31 December is day 366.
        assertEquals(366, datecon._gday_of_year(null, (short) 31, (short) 12, (short) 2024));
        // 28 February 2025 is a Friday, and the expected 6 means Sunday is counted as 1.
        assertEquals(6, datecon._day_of_week(null, datecon._gnum_days(null, (short) 28, (short) 2, (short) 2025)));
    }

    @Test
    public void daysTimesForTheLocation_in24HourAnd12HourForm() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        FreshProcess.start();
        FreshProcess.broadcast(hcalrcvr.class, "android.intent.action.BOOT_COMPLETED");
        hcalworker w = gl._cwrkr;

        assertEquals("07:19, 12:32, 14:17, 17:46", w._getnamaztimes(15, 1, 2025));
        assertEquals("06:04 06:24 06:24 16:01 00:32 01:40", hm(w._udst.SihoriMin) + " " + hm(w._udst.SihoriTwl) + " "
                + hm(w._udst.Fajr) + " " + hm(w._udst.AsrEnd) + " " + hm(w._udst.NisfLail) + " " + hm(w._udst.NisfLailEnd));
        assertTrue(w._sallnamaztimes.contains("Fajr: 06:24\n"));

        // 12-hour display; the alarms keep the 24-hour times
        w._bshow12hr = true;
        assertEquals("07:19, 12:32, 02:17, 05:46", w._getnamaztimes(15, 1, 2025));
        // The sunset field keeps the 24-hour value 17 while the text reads 05:46.
        assertEquals(17, w._udst.Sunset.hour);
    }

    @Test
    public void nauticalDawnThatNeverComes_showsDashesAndSihoriFallsBackTo75Minutes() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Helsinki"));
        FreshProcess.start();
        // The settings file must be written after start and before the broadcast, so that the run
        // sees Helsinki. At 60.17 N near midsummer the sun never gets 12 degrees below the
        // horizon, so nautical dawn does not occur.
        FreshProcess.ini("DefLongitude", "24.94", "DefLattitude", "60.17", "LocDisplayName", "Helsinki");
        FreshProcess.broadcast(hcalrcvr.class, "android.intent.action.BOOT_COMPLETED");
        hcalworker w = gl._cwrkr;

        w._getnamaztimes(21, 6, 2025);
        // The test expects an hour of -1 when there is no dawn, and the dashes in the text.
        assertEquals(-1, w._udst.Fajr.hour);
        assertEquals("02:39", hm(w._udst.SihoriMin));
        assertTrue(w._sallnamaztimes.contains("--:-- (nautical dawn)") && w._sallnamaztimes.contains("Fajr: --:--"));
    }
}

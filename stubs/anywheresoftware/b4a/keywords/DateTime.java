// Stands in for the B4A runtime's DateTime: ticks are epoch milliseconds in the device's zone;
// the date and time formats are global.
package anywheresoftware.b4a.keywords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import anywheresoftware.b4a.BA;

public class DateTime {
    public static final long TicksPerHour = 3600000L;
    public static final long TicksPerDay = 24 * TicksPerHour;
    private static String dateFormat = "MM/dd/yyyy";
    private static String timeFormat = "HH:mm:ss";

    public static long getNow() {
        return System.currentTimeMillis();
    }

    public static void setDateFormat(String pattern) {
        dateFormat = pattern;
    }

    public static void setTimeFormat(String pattern) {
        timeFormat = pattern;
    }

    public static String getDeviceDefaultDateFormat() {
        return ((SimpleDateFormat) android.text.format.DateFormat.getDateFormat(BA.applicationContext)).toPattern();
    }

    public static String getDeviceDefaultTimeFormat() {
        return ((SimpleDateFormat) android.text.format.DateFormat.getTimeFormat(BA.applicationContext)).toPattern();
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, BA.cul);
        f.setTimeZone(TimeZone.getDefault());
        return f;
    }

    public static String Date(long ticks) {
        return format(dateFormat).format(ticks);
    }

    public static String Time(long ticks) {
        return format(timeFormat).format(ticks);
    }

    public static long DateParse(String date) throws ParseException {
        return format(dateFormat).parse(date).getTime();
    }

    public static long DateTimeParse(String date, String time) throws ParseException {
        return format(dateFormat + " " + timeFormat).parse(date + " " + time).getTime();
    }

    private static Calendar at(long ticks) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTimeInMillis(ticks);
        return c;
    }

    public static long Add(long ticks, int years, int months, int days) {
        Calendar c = at(ticks);
        c.add(Calendar.YEAR, years);
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    public static int GetYear(long ticks) {
        return at(ticks).get(Calendar.YEAR);
    }

    public static int GetMonth(long ticks) {
        return at(ticks).get(Calendar.MONTH) + 1;
    }

    public static int GetDayOfMonth(long ticks) {
        return at(ticks).get(Calendar.DAY_OF_MONTH);
    }

    public static int GetHour(long ticks) {
        return at(ticks).get(Calendar.HOUR_OF_DAY);
    }

    public static int GetMinute(long ticks) {
        return at(ticks).get(Calendar.MINUTE);
    }

    /** The zone's offset from UTC at that moment, in hours. */
    public static double GetTimeZoneOffsetAt(long ticks) {
        return TimeZone.getDefault().getOffset(ticks) / (double) TicksPerHour;
    }
}

// Stands in for the B4A library Calendar: the event instances of a device calendar.
package edsmith.calendar;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract.Instances;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class Calendar {
    private static final String[] PROJECTION = {Instances.TITLE, Instances.DESCRIPTION, Instances.BEGIN,
            Instances.END, Instances.EVENT_LOCATION, Instances.ALL_DAY, Instances.EVENT_ID, Instances.CALENDAR_ID};

    private ContentResolver resolver;

    public void Initialize(BA ba) {
        resolver = ba.context.getContentResolver();
    }

    /**
     * Seven entries for each instance of calendarId's events between start and end (ticks): title,
     * description, begin (Long), end (Long), location, all day (Integer 0/1), event id (Long).
     */
    public List GetListofEventsforCalendarBetweenDates(int calendarId, long start, long end) {
        List events = new List();
        events.Initialize();
        try (Cursor c = Instances.query(resolver, PROJECTION, start, end)) {
            while (c != null && c.moveToNext()) {
                if (c.getLong(7) != calendarId)
                    continue;
                events.Add(c.getString(0));
                events.Add(c.getString(1));
                events.Add(c.getLong(2));
                events.Add(c.getLong(3));
                events.Add(c.getString(4));
                events.Add(c.getInt(5));
                events.Add(c.getLong(6));
            }
        }
        return events;
    }
}

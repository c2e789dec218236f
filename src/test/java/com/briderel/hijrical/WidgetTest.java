/*
 * A Robolectric test that the home-screen widget, updated in a fresh process, shows the day's data
 * taken from the worker held in gl._cwrkr. It binds widget id 7 to widgetreceiver, broadcasts an
 * update, and compares each label of the rendered view with the worker's fields.
 */
package com.briderel.hijrical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Test
    public void anUpdateInAFreshProcessGetsTheDaysDataFromHcalrcvr() throws Exception {
        // The default time zone is set before the process starts.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        Context app = FreshProcess.start();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Binding id 7 to the provider gives the update broadcast a widget to render.
        shadowOf(widgets).bindAppWidgetId(7, new ComponentName(app, widgetreceiver.class));

        FreshProcess.broadcast(widgetreceiver.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        FreshProcess.idle(1000);

        View shown = shadowOf(widgets).getViewFor(7);
        hcalworker w = gl._cwrkr;
        assertEquals(w._shdate + " " + w._whyy, text(shown, R.id.lblHDate));
        assertEquals(w._sgdate, text(shown, R.id.lblGDate));
        // _iweekday counts from 1, so it is lowered by one to index _sdays.
        assertEquals(w._sdays[w._iweekday - 1], text(shown, R.id.lblDay));
        assertEquals("Sunrise " + w._ssunrise + "  Zawal " + w._szawal + "  Sunset " + w._ssunset, text(shown, R.id.lblTimes));
        assertTrue(text(shown, R.id.lblAllTimes).contains("Nisful Lail End: "));
        assertEquals("Houston", text(shown, R.id.lblLocation));
    }

    /**
     * Finds a label in the rendered widget view by id and returns its text as a String.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}

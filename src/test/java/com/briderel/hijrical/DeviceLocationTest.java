/*
 * Checks how the receiver chooses a location from the last known network, passive and GPS fixes,
 * and how it shows that location in the ongoing notification. The start helper builds each case in
 * a new process: it grants fine location, sets UseDevLocation, installs the three fixes and the
 * addresses the geocoder should return, then broadcasts and returns the text of notification 5.
 * Each provider's fix has its own coordinates, so the printed coordinates show which fix won.
 */
package com.briderel.hijrical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocationTest.Places.class)
public class DeviceLocationTest {
    /** The geocoder answers every lookup with these addresses (the app makes a new Geocoder each time). */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * The list is static so it reaches whatever Geocoder the app creates. It persists between
         * calls, which is why start overwrites it every time.
         */
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The arguments are ignored, so every lookup gets the same list.
            return found;
        }
    }

    /**
     * Both times lie within the past hour, and T2 is 30 minutes after T1, so T2 is always the
     * newer fix.
     */
    private static final long T1 = System.currentTimeMillis() - 3_600_000L, T2 = T1 + 1_800_000L;

    private static Location fix(String provider, long time, double lat, double lon) {
        Location l = new Location(provider);
        l.setTime(time);
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    /**
     * A null line leaves the address with no address lines, which triggers the fallback to
     * locality and admin area.
     */
    private static Address address(String line) {
        Address a = new Address(Locale.US);
        if (line != null) a.setAddressLine(0, line);
        a.setLocality("Surat");
        a.setAdminArea("Gujarat");
        return a;
    }

    private static String at(long time) {
        // This is the pattern the notification uses for the fix time, including the double space.
        return new SimpleDateFormat("dd MMM  HH:mm", Locale.US).format(time);
    }

    /** A new process with these last known fixes (0 = none) starts hcalrcvr; returns the notification text. */
    private static String start(long net, long pas, long gps, Address... found) throws Exception {
        Application app = (Application) FreshProcess.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FreshProcess.ini("UseDevLocation", "true");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A time of 0 means the provider has no fix, so its last known location is null.
        shadowOf(lm).setLastKnownLocation("network", net == 0 ? null : fix("network", net, 19.076, 72.878));
        shadowOf(lm).setLastKnownLocation("passive", pas == 0 ? null : fix("passive", pas, 23.02, 72.57));
        shadowOf(lm).setLastKnownLocation("gps", gps == 0 ? null : fix("gps", gps, 21.17, 72.83));
        Places.found = List.of(found);
        FreshProcess.broadcast(hcalrcvr.class, null);
        Notification n = FreshProcess.notification(5);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void newestFixGivesTheTimesAndCoordinates_thenTheGeocodedAddressReplacesThem() throws Exception {
        // The GPS fix at T2 beats the network fix at T1, and with no address found the coordinates
        // are printed.
        String text = start(T1, 0, T2);
        // NumberFormat(x, 0, 3) does not pad the fraction: 21.17, not 21.170
        assertTrue(text, text.endsWith(" @ Latt: 21.17 Long: 72.83 on " + at(T2) + " (gps)"));
        // Sunrise is recomputed for the GPS coordinates, using the zone offset at the fix time and
        // the receiver's Gregorian date, to show that the first printed time comes from the fix.
        suntime._suntimetype surat = suntime._computesuntimeastro(null, 72.83, 21.17,
                anywheresoftware.b4a.keywords.Common.DateTime.GetTimeZoneOffsetAt(T2),
                (short) hcalrcvr._gdd, (short) hcalrcvr._gmm, (short) hcalrcvr._gyy, false);
        assertTrue(text, text.startsWith(String.format(Locale.US, "%02d:%02d, ", surat.Sunrise.hour, surat.Sunrise.minute)));

        text = start(T1, 0, T2, address("Ring Road, Surat"));
        assertTrue(text, text.endsWith(" @ Ring Road, Surat @ " + at(T2) + " (gps)"));

        Robolectric.buildActivity(qibla.class).setup();
        // The idle lets the qibla screen finish its start-up before its static fields are read.
        FreshProcess.idle(600);
        assertTrue(qibla._slocation, qibla._slocation.contains("\nRing Road, Surat  (Mag Decl: "));
        assertEquals(276, qibla._qb, 1.5);
    }

    @Test
    public void newestFixWinsAndTiesGoGpsThenNetThenPassive_addressWithoutLinesGivesLocalityAndAdminArea() throws Exception {
        // Passive at T2 is the newest fix and wins. In the next case network and passive tie at T2
        // and network wins, so network ranks above passive.
        String text = start(T1, T2, T1);
        assertTrue(text, text.endsWith(" @ Latt: 23.02 Long: 72.57 on " + at(T2) + " (pas)"));
        text = start(T2, T2, T1);
        assertTrue(text, text.endsWith(" @ Latt: 19.076 Long: 72.878 on " + at(T2) + " (net)"));
        // All three fixes tie and GPS wins. With no address line, the text is the locality and
        // admin area joined by a comma.
        text = start(T2, T2, T2, address(null));
        assertTrue(text, text.endsWith(" @ Surat,Gujarat @ " + at(T2) + " (gps)"));
    }

    @Test
    public void whenTheFixesAreGoneTheSavedLocationIsUsedAgain() throws Exception {
        // The first run uses the GPS fix; all the fixes are then cleared before the next
        // broadcasts.
        start(0, 0, T2);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {"network", "passive", "gps"})
            shadowOf(lm).setLastKnownLocation(provider, null);
        FreshProcess.broadcast(alarmrcvr.class, null);
        FreshProcess.broadcast(hcalrcvr.class, null);
        String text = FreshProcess.notification(5).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // With no fixes left, the text is expected to end with the saved location name.
        assertTrue(text, text.endsWith(" @ Houston"));
    }
}

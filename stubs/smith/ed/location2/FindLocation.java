// Stands in for the B4A library FindLocation: the last known fix of each location provider.
package smith.ed.location2;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

public class FindLocation {
    private LocationManager manager;

    public void Initialize(BA ba, String eventName) {
        manager = (LocationManager) ba.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Five entries for each of the network, passive and gps providers, in that order: provider name,
     * fix time (long ms), latitude, longitude, accuracy. A provider with no fix, or not permitted,
     * gives 0L, 0.0, 0.0, 0f.
     */
    public java.util.List<Object> findLastLocation(String unused) {
        java.util.List<Object> fixes = new ArrayList<Object>();
        for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER,
                LocationManager.GPS_PROVIDER}) {
            Location l;
            try {
                l = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                l = null;
            }
            fixes.add(provider);
            fixes.add(l == null ? 0L : l.getTime());
            fixes.add(l == null ? 0.0 : l.getLatitude());
            fixes.add(l == null ? 0.0 : l.getLongitude());
            fixes.add(l == null ? 0f : l.getAccuracy());
        }
        return fixes;
    }
}

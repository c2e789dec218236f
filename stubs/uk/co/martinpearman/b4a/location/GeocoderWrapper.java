// Stands in for the B4A library Geocoder: looks up the addresses at a point.
package uk.co.martinpearman.b4a.location;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class GeocoderWrapper {
    private String eventName;

    public void Initialize(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Raises eventName_geocodedone (AddressWrapper[] addresses, Object tag) on ba after the caller
     * returns; a failed lookup gives no addresses.
     */
    @SuppressWarnings("deprecation")
    public void GetFromLocation(BA ba, double latitude, double longitude, int maxResults, Object tag) {
        List<Address> found;
        try {
            found = new Geocoder(BA.applicationContext).getFromLocation(latitude, longitude, maxResults);
        } catch (IOException e) {
            found = null;
        }
        AddressWrapper[] addresses = new AddressWrapper[found == null ? 0 : found.size()];
        for (int i = 0; i < addresses.length; i++)
            addresses[i] = AbsObjectWrapper.ConvertToWrapper(new AddressWrapper(), found.get(i));
        ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_geocodedone", false,
                new Object[] {addresses, tag});
    }
}

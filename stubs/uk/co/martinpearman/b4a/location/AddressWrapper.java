// Stands in for the B4A library Geocoder's Address: one address found for a point.
package uk.co.martinpearman.b4a.location;

import android.location.Address;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;

public class AddressWrapper extends AbsObjectWrapper<Address> {
    public List getAddressLines() {
        List lines = new List();
        lines.Initialize();
        for (int i = 0; i <= getObject().getMaxAddressLineIndex(); i++)
            lines.Add(getObject().getAddressLine(i));
        return lines;
    }

    public String getLocality() {
        return getObject().getLocality();
    }

    public String getAdminArea() {
        return getObject().getAdminArea();
    }
}

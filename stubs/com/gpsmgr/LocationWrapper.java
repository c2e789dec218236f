// Stands in for the B4A library GPS manager's Location: a point and the bearing to another.
package com.gpsmgr;

import android.location.Location;

import anywheresoftware.b4a.AbsObjectWrapper;

public class LocationWrapper extends AbsObjectWrapper<Location> {
    public void Initialize() {
        setObject(new Location(""));
    }

    public void setLatitude(double latitude) {
        getObject().setLatitude(latitude);
    }

    public void setLongitude(double longitude) {
        getObject().setLongitude(longitude);
    }

    public void setAltitude(double altitude) {
        getObject().setAltitude(altitude);
    }

    /** Degrees east of true north. */
    public float BearingTo(Location destination) {
        return getObject().bearingTo(destination);
    }
}

// Stands in for the B4A library Magnetics: the earth's magnetic field at a place, today.
package derez.libs;

import android.hardware.GeomagneticField;

import java.io.FileNotFoundException;

public class Magnetics {
    /** dir must hold the model's coefficient file WMMC.COF. */
    public void Initialize(String dir) throws FileNotFoundException {
        if (!new java.io.File(dir, "WMMC.COF").exists())
            throw new FileNotFoundException(new java.io.File(dir, "WMMC.COF").getPath());
    }

    /** Declination and inclination in degrees, then field strength in nanotesla. */
    public String[] MagneticData(double latitude, double longitude, double altitudeKm) {
        GeomagneticField f = new GeomagneticField((float) latitude, (float) longitude, (float) (altitudeKm * 1000),
                System.currentTimeMillis());
        return new String[] {String.valueOf(f.getDeclination()), String.valueOf(f.getInclination()),
                String.valueOf(f.getFieldStrength())};
    }
}

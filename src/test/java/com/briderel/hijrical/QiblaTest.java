/*
 * Robolectric tests of the qibla screen: each test calls FreshProcess.start, opens the activity
 * through open, and then drives the shadow sensor listeners with feed and point before reading the
 * labels the screen fills. The shadow SensorManager is kept in a field so that open, feed and the
 * last test's listener check all use the same one. Expected qibla bearings are true bearings minus
 * the magnetic declination from Android's GeomagneticField, because the phone's bearing is
 * measured from magnetic north. The tests cover the fallback without sensors, the wrap into 0 to
 * 360, and the sensor path with its gauges and text colour.
 */
package com.briderel.hijrical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import anywheresoftware.b4a.objects.LabelWrapper;

@RunWith(RobolectricTestRunner.class)
public class QiblaTest {
    /**
     * ARGB colours compared with the phone-bearing label's text colour; the sensor test expects
     * GREEN when the phone is 0.5 degrees off the qibla bearing and LIGHT_GRAY when it is 1.5
     * degrees off.
     */
    private static final int GREEN = 0xFF99CC00, LIGHT_GRAY = 0xFFCCCCCC;
    /**
     * Made through ShadowSensor so they can be added to the shadow manager and named as the source
     * of each fed event.
     */
    private final Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private ShadowSensorManager sensors;

    /** Opens the screen as the program does, the device having both sensors or none. */
    private qibla open(boolean withSensors) {
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        // The sensors are added before buildActivity, so they already exist when the screen is set
        // up.
        if (withSensors) {
            sensors.addSensor(acc);
            sensors.addSensor(mag);
        }
        // setup takes the activity through create, start and resume, and FreshProcess.idle then
        // runs before any label is read.
        qibla q = Robolectric.buildActivity(qibla.class).setup().get();
        FreshProcess.idle(1000);
        return q;
    }

    private void feed(Sensor s, double x, double y, double z) {
        // The event reaches only listeners registered for sensor s, and its values are cast to
        // float because SensorEvent carries floats.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s)
                .setValues(new float[] {(float) x, (float) y, (float) z}).build(), s);
    }

    /** Device flat, screen up, its top turned to this azimuth from magnetic north. */
    private void point(double azimuth) {
        // Gravity along +z means the device is flat with the screen up; the magnetic vector keeps
        // a horizontal part of 40 and a downward part of -30, and only its horizontal direction
        // changes with the azimuth.
        double a = Math.toRadians(azimuth);
        feed(acc, 0, 0, 9.81);
        // For example, azimuth 0 gives (0, 40, -30), so north lies along the device's top; azimuth
        // 90 gives (-40, 0, -30), so north lies to the left and the top faces east.
        feed(mag, -40 * Math.sin(a), 40 * Math.cos(a), -30);
    }

    private static double declination(double lat, double lon) {
        // Declination in degrees, east positive, at altitude 0 and the current time, which is the
        // same kind of value the screen subtracts.
        return new GeomagneticField((float) lat, (float) lon, 0, System.currentTimeMillis()).getDeclination();
    }

    private static float num(LabelWrapper l) {
        // Throws NumberFormatException on an empty label, so it is only used once a number is
        // expected.
        return Float.parseFloat(l.getText());
    }

    @Test
    public void withoutSensors_showsHoustonsQiblaFromMagneticNorth_andTheButtonOpensTheFinderPage() throws Exception {
        FreshProcess.start();
        qibla q = open(false);
        // The location the screen falls back to here, which its message names Houston.
        double decl = declination(29.861, -95.68);
        // the true bearing from Houston to the Kaaba is 45.1
        assertEquals(45.1 - decl, num(q._lblqiblabrng), 0.1);
        // Without sensors the phone bearing stays 0, so the device is taken to point at magnetic
        // north.
        assertEquals("0", q._lblphonebrng.getText());
        // The declination is formatted with one decimal in Locale.US, so the separator is a dot,
        // as the screen writes it.
        assertEquals("No Sensor - Point device to North manually\nHouston (Mag Decl: "
                + String.format(Locale.US, "%.1f", decl) + ")", q._lblmsg.getText());
        assertFalse(q._tgbsens.getObject().isEnabled());
        // on this short screen the rows keep their 40dip minimum and the headers stay below the gauge
        android.view.View gauge = q._bgh._mbbackground.getObject();
        assertTrue(q._lblpbhdr.getObject().getTop() >= gauge.getBottom());

        // The button starts an ACTION_VIEW intent, and getNextStartedActivity takes that recorded
        // intent off the shadow's list.
        q._btnshowgoogleqibla.getObject().performClick();
        Intent web = shadowOf(q).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://qiblafinder.withgoogle.com/", web.getDataString());
    }

    @Test
    public void bearingsWrapInto0To360_eastOfTheKaabaAndPointingWest() throws Exception {
        FreshProcess.start();
        // Saves a Jakarta location under the program's own key names before the screen opens.
        FreshProcess.ini("DefLongitude", "106.8", "DefLattitude", "-6.2", "LocDisplayName", "Jakarta");
        qibla q = open(true);
        // A magnetic azimuth of -90 must be shown as 270, that is -90 + 360.
        point(-90);
        // the true bearing from Jakarta to the Kaaba is 295.2 (Location.bearingTo gives -64.8)
        assertEquals(295.2 - declination(-6.2, 106.8), num(q._lblqiblabrng), 0.3);
        assertEquals("270", q._lblphonebrng.getText());
    }

    @Test
    public void sensorBranch_accelerometerFirstThenMagnetic_drivesBearingGaugesAndHighlight_SensOffGoesManual() throws Exception {
        FreshProcess.start();
        qibla q = open(true);
        // With both sensors present, the sensor toggle can be used and starts switched on.
        assertTrue(q._tgbsens.getObject().isEnabled());
        assertTrue(q._tgbsens.getChecked());
        // The qibla bearing the screen worked out, read from its static field so the test can
        // point relative to it.
        float qb = qibla._qb;

        feed(mag, 0, 40, -30); // no accelerometer reading yet: nothing is shown
        assertEquals("", q._lblphonebrng.getText());
        // A new accelerometer reading followed by a magnetic one yields a bearing; the 0.06
        // tolerance absorbs float rounding.
        point(qb + 0.5);
        assertEquals(qb + 0.5, num(q._lblphonebrng), 0.06);
        assertEquals(GREEN, q._lblphonebrng.getObject().getCurrentTextColor());
        assertTrue(q._lblmsg.getText().startsWith("Pointer shows Qibla direction at\nHouston (Mag Decl: "));
        feed(mag, 40, 0, -30); // each accelerometer reading serves one magnetic reading
        assertEquals(qb + 0.5, num(q._lblphonebrng), 0.06);
        point(qb + 1.5);
        assertEquals(LIGHT_GRAY, q._lblphonebrng.getObject().getCurrentTextColor());

        // pitch -30 and roll -20 (the filter settles over repeated readings)
        for (int i = 0; i < 40; i++)
            feed(acc, 9.81 * Math.sqrt(0.75) * Math.sin(Math.toRadians(20)), 9.81 * 0.5, 9.81 * Math.sqrt(0.75) * Math.cos(Math.toRadians(20)));
        // The gravity vector has y = g sin 30 and a horizontal part g cos 30 = g sqrt(0.75), split
        // as sin 20 on x and cos 20 on z; after 40 readings the filtered values settle, and this
        // magnetic reading triggers the update.
        feed(mag, 0, 40, -30);
        assertEquals(-30, q._bgv._returnvalue());
        assertEquals(-20, q._bgh._returnvalue());
        assertTrue("pitch -30 sits below the middle", q._bgv._mbbtn.getTop() > (q._bgv._mbbackground.getHeight() - q._bgv._mbbtn.getHeight()) / 2);

        feed(acc, 0, 0, 9.81);
        feed(mag, 0, 0, 0); // no field: no rotation matrix
        assertEquals("Invalid Sensor Readings", q._lblmsg.getText());
        // Once the reading is rejected, the phone bearing falls back to 0.
        assertEquals("0", q._lblphonebrng.getText());

        // Clicking the toggle turns sensors off; idle(100) lets that take effect before the
        // listeners are checked.
        q._tgbsens.getObject().performClick();
        FreshProcess.idle(100);
        assertFalse(q._tgbsens.getChecked());
        assertTrue(sensors.getListeners().isEmpty());
        assertTrue(q._lblmsg.getText().startsWith("No Sensor - Point device to North manually\nHouston"));
        assertEquals("0", q._lblphonebrng.getText());
    }
}

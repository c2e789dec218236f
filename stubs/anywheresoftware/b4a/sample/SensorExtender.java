// Stands in for the B4A library SensorExtender: one sensor's readings as events, and the
// orientation helpers of SensorManager.
package anywheresoftware.b4a.sample;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import anywheresoftware.b4a.BA;

public class SensorExtender {
    public static final int TYPE_ACCELEROMETER = Sensor.TYPE_ACCELEROMETER;
    public static final int TYPE_MAGNETIC_FIELD = Sensor.TYPE_MAGNETIC_FIELD;

    private int type;
    private int rateDelay;
    private BA ba;
    private String eventName;
    // One listener per wrapper, so listening twice does not double the events.
    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            ba.raiseEvent(SensorExtender.this, eventName + "_sensorchanged", event.values);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /** rateDelay is a SensorManager.SENSOR_DELAY_* value. */
    public void Initialize2(int type, int rateDelay) {
        this.type = type;
        this.rateDelay = rateDelay;
    }

    /** Raises eventName_sensorchanged (float[] values); false when the device has no such sensor. */
    public boolean StartListening(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName;
        Sensor sensor = manager(ba).getDefaultSensor(type);
        return sensor != null && manager(ba).registerListener(listener, sensor, rateDelay);
    }

    public void StopListening(BA ba) {
        manager(ba).unregisterListener(listener);
    }

    public int GetType() {
        return type;
    }

    /** Moves output towards input by alpha and returns it. */
    public float[] LowPassFilter(float[] input, float[] output, float alpha) {
        for (int i = 0; i < output.length; i++)
            output[i] += alpha * (input[i] - output[i]);
        return output;
    }

    public boolean GetRotationMatrix(float[] R, float[] I, float[] geomagnetic, float[] gravity) {
        return SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
    }

    /** Azimuth, pitch and roll in radians. */
    public float[] GetOrientation(float[] R) {
        return SensorManager.getOrientation(R, new float[3]);
    }

    private static SensorManager manager(BA ba) {
        return (SensorManager) ba.context.getSystemService(Context.SENSOR_SERVICE);
    }
}

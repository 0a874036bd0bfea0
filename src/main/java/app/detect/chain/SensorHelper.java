/*
 * Keeps the last accelerometer reading and flags a jump between two consecutive readings.
 */
package app.detect.chain;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * Watches the accelerometer events it is given: the device is unstable when one axis changed
 * by more than THRESHOLD m/s2 since the previous event.
 */
public class SensorHelper {
    public static final float THRESHOLD = 3f;
    public Context context;
    public float[] last;
    public boolean unstable;

    public SensorHelper(Context context) {
        this.context = context;
    }

    public void onSensorChanged(SensorEvent event) {
        // Other sensor types are ignored and leave the flag as it was.
        if (event == null || event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        boolean moved = false;
        // The first reading only sets the base. Example: from (0, 0, 9.8) to (0, 4, 9.8), the y
        // change of 4 exceeds 3, so the device is unstable; a single calm reading after that
        // clears the flag.
        if (last != null) {
            for (int i = 0; i < 3; i++) {
                moved |= Math.abs(event.values[i] - last[i]) > THRESHOLD;
            }
        }
        unstable = moved;
        // Copied so the stored base can't change along with the event's array.
        last = event.values.clone();
    }

    public boolean isUnstable() {
        return unstable;
    }
}

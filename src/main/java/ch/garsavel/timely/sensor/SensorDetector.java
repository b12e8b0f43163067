/*
 * Base class for detectors that listen to the default sensor of one type through SensorManager.
 * start and stop return early when already in the requested state; otherwise they register or
 * unregister this listener. Each calls prepare to reset subclass state and then the onStarted or
 * onStopped hook, which subclasses use to manage extra sensors.
 */
package ch.garsavel.timely.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public abstract class SensorDetector implements SensorEventListener {
    protected final SensorManager sensorManager;
    protected final int sensorType;
    /**
     * Null when the device has no sensor of this type; subclasses check for that before use.
     */
    protected final Sensor sensor;

    public SensorDetector(Context context, int sensorType) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensorType = sensorType;
        sensor = sensorManager.getDefaultSensor(sensorType);
    }

    private boolean started = false;

    public final void start() {
        if (started) {
            return;
        }
        started = true;
        prepare();
        // A failed registration is only logged. started stays true and onStarted still runs, so a
        // later stop still goes through its unregister path.
        if (!sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)) {
            Log.e("Timely", "SensorDetector: Couldn't register sensor type " + sensorType + ".");
        }
        onStarted();
    }

    public final void stop() {
        if (!started) {
            return;
        }
        started = false;
        // State is reset on both start and stop, so a restart never sees values from the previous
        // session.
        prepare();
        sensorManager.unregisterListener(this, sensor);
        onStopped();
    }

    protected void prepare() {

    }

    protected void onStarted() {

    }

    protected void onStopped() {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

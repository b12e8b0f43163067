/*
 * Adapts the seismic ShakeDetector to listen to the default accelerometer at game rate. It keeps
 * the sensor and manager it registered with, so stop() can undo exactly that registration.
 */
package ch.garsavel.timely.challenge;

import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Shake detection based on the accelerometer.
 */
public class AccelerometerShakeListener extends com.squareup.seismic.ShakeDetector {

    private Sensor shakeSensor;
    private SensorManager manager;

    public AccelerometerShakeListener(com.squareup.seismic.ShakeDetector.Listener callback) {
        super(callback);
    }

    @Override
    public boolean start(SensorManager manager) {
        // A non-null sensor means a registration is active, so a repeated start does nothing and
        // reports success.
        if (shakeSensor != null) {
            return true;
        }

        shakeSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer nothing is registered, both fields stay null, and start returns
        // false.
        if (shakeSensor != null) {
            this.manager = manager;
            manager.registerListener(this, shakeSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }

        return shakeSensor != null;
    }

    @Override
    public void stop() {
        // This does nothing when not registered. Clearing both fields lets start(SensorManager)
        // register again.
        if (shakeSensor != null) {
            manager.unregisterListener(this, shakeSensor);
            manager = null;
            shakeSensor = null;
        }
    }
}

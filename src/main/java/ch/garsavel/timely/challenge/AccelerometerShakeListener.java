package ch.garsavel.timely.challenge;

import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Shake detection based on the accelerometer.
 */
public class AccelerometerShakeListener extends com.c.b.a {

    private Sensor shakeSensor;
    private SensorManager manager;

    public AccelerometerShakeListener(com.c.b.a.a_2 callback) {
        super(callback);
    }

    @Override
    public boolean a(SensorManager manager) {
        // Repeated registration does nothing and reports success.
        if (shakeSensor != null) {
            return true;
        }

        shakeSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer nothing is registered and false is returned.
        if (shakeSensor != null) {
            this.manager = manager;
            manager.registerListener(this, shakeSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }

        return shakeSensor != null;
    }

    @Override
    public void a() {
        // This does nothing when not registered. Clearing both fields lets a(SensorManager)
        // register again.
        if (shakeSensor != null) {
            manager.unregisterListener(this, shakeSensor);
            manager = null;
            shakeSensor = null;
        }
    }
}

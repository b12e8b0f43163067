/*
 * Reports a flip: the device faces up for more than FLIP_DELAY_MS, then, within FLIP_VALID_MS of
 * the last such up reading, faces down for more than FLIP_DELAY_MS. If the proximity sensor has
 * produced a reading, it must also report near. Gravity events update upSince and downSince, and
 * proximity events update isNear. After every event the combined condition is checked, the
 * listener is called and prepare clears all timers. getState narrows the base state with angle
 * thresholds, and accepts a shallower face-down angle once a proximity reading exists.
 */
package ch.garsavel.timely.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Extends the TiltDetector to detect a device being turned face down shortly after facing up.
 */
public class FlipDetector extends TiltDetector {
    /**
     * Null on devices without a proximity sensor; flips then rely on tilt alone.
     */
    private final Sensor proximitySensor;

    private static final long FLIP_DELAY_MS = 200;

    private static final long FLIP_VALID_MS = 10000;

    public static interface FlipListener {
        void onFlip();
    }

    private long lastEventTime = 0;
    private long upSince = 0;
    private long downSince = 0;
    private FlipListener listener;
    private boolean isNear = false;
    private boolean hasProximityReading = false;

    public FlipDetector(Context context) {
        super(context);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void setListener(FlipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStarted() {
        super.onStarted();
        // The proximity listener is added only when the gravity sensor also exists, since no flip
        // can be detected without it.
        if (sensor != null && proximitySensor != null) {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // Readings from an earlier session are ignored until a new proximity event arrives.
        hasProximityReading = false;
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if (proximitySensor != null) {
            sensorManager.unregisterListener(this, proximitySensor);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The super call runs first so the base state already reflects this gravity event when
        // getState is read below.
        super.onSensorChanged(event);
        // A timestamp of 0 means "not set", which is why each start check below tests for a value
        // greater than 0.
        long currentTimeMs = System.currentTimeMillis();
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            if (getState() == TiltState.UP) {
                if (upSince == 0) {
                    upSince = currentTimeMs;
                }
            } else {
                upSince = 0;
            }
            if (getState() == TiltState.DOWN) {
                if (downSince == 0) {
                    downSince = currentTimeMs;
                }
            } else {
                downSince = 0;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float range = event.values[0];
            float maxRange = event.sensor.getMaximumRange();
            // For example, a sensor with a maximum range of 1 counts a reading of 0 as near and a
            // reading of 1 as far, because 1 is not below min(1, 5).
            isNear = range >= 0 && range < Math.min(maxRange, 5);
            hasProximityReading = true;
        }

        if (upSince > 0 && currentTimeMs - upSince > FLIP_DELAY_MS) {
            // Remember when the device was last facing up long enough.
            lastEventTime = currentTimeMs;
        }
        // Example: the device is face up from t=0, so lastEventTime keeps advancing after t=200.
        // It turns face down at t=3000, setting downSince to 3000. The first event after t=3200
        // then fires, because 3200 minus the last up time is below 10000.
        if (downSince > 0 &&
                currentTimeMs - downSince > FLIP_DELAY_MS &&
                currentTimeMs - lastEventTime < FLIP_VALID_MS &&
                (!hasProximityReading || isNear)) {
            if (listener != null) {
                listener.onFlip();
            }
            // Clearing all three timers, including lastEventTime, stops repeated firing while the
            // device stays face down; a new up period is needed before the next flip.
            prepare();
        }
    }

    @Override
    public TiltState getState() {
        switch (super.getState()) {
            case UP:
                // UP needs an angle above 0.01. DOWN needs an angle below -0.8 when a proximity
                // reading exists and below -0.9 when none does.
                return getTiltAngle() > 0.01 ? TiltState.UP : TiltState.UNKNOWN;
            case DOWN:
                return getTiltAngle() < (hasProximityReading ? -0.8 : -0.9)  ? TiltState.DOWN : TiltState.UNKNOWN;
            default:
                return TiltState.UNKNOWN;
        }
    }

    @Override
    protected void prepare() {
        this.upSince = 0;
        this.downSince = 0;
        this.lastEventTime = 0;
    }
}

/*
 * Turns gravity readings into an UP, DOWN or UNKNOWN state and a tilt angle between -1 and 1. Each
 * gravity event is scaled to multiples of standard gravity. updateTilt then compares the z
 * component with the magnitude of x and y, where positive z means UP. FlipDetector reads getState
 * and getTiltAngle right after calling onSensorChanged.
 */
package ch.garsavel.timely.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

import ch.garsavel.timely.util.Vector;

/**
 * Uses the gravity sensor to determine whether the device is facing up or down.
 */
public abstract class TiltDetector extends SensorDetector {

    protected static enum TiltState {
        UP,
        DOWN,
        UNKNOWN;
    }

    private Vector accelFilter = Vector.zeros(3);
    private TiltState state = TiltState.UNKNOWN;
    private float[] axisValues = new float[2];
    /**
     * Built from axisValues and never assigned afterward; updateTilt writes only axisValues before
     * reading tiltFilter.length().
     */
    private Vector tiltFilter = Vector.of(axisValues);
    private float tiltAngle = 0;

    public TiltDetector(Context context) {
        super(context, Sensor.TYPE_GRAVITY);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events from other sensors, such as FlipDetector's proximity sensor, pass through here
        // without changing the state.
        if (sensor == null || event.sensor.getType() != sensor.getType()) {
            return;
        }
        // For example, a z reading of 9.81 m/s² becomes about 1.0 after this scaling.
        accelFilter.set(event.values);
        // Normalize to multiples of standard gravity.
        accelFilter.setFrom(accelFilter.scaled(0.10197162f));
        updateTilt(accelFilter);
    }

    private void updateTilt(Vector gravity) {
        float gz = gravity.get(2);
        axisValues[0] = gravity.get(0);
        axisValues[1] = gravity.get(1);
        // Readings with a z magnitude under 0.1 g, where the device is nearly upright, or over 1.5
        // g, are rejected as UNKNOWN with an angle of 0.
        if (Math.abs(gz) < 0.1 || Math.abs(gz) > 1.5) {
            // Normalized z-component outside of the accepted range.
            state = TiltState.UNKNOWN;
            tiltAngle = 0;
            return;
        }

        // atan of z over the x/y magnitude, scaled by 2/π, maps into -1..1. For z=0.5 and a
        // magnitude of 0.5 this gives atan(1)·2/π = 0.5. Lying flat gives a magnitude of 0, so the
        // float division yields infinity and the angle becomes ±1.
        float tiltAngle = (float) Math.atan(gz / (tiltFilter.length())) * 2 / (float) Math.PI;

        // Facing slightly downwards, but almost upright.
        if (gz < 0 && Math.abs(tiltAngle) < 0.01) {
            // Unknown state.
            state = TiltState.UNKNOWN;
            this.tiltAngle = tiltAngle;
            return;
        }

        this.tiltAngle = tiltAngle;
        state = (gz > 0) ? TiltState.UP : TiltState.DOWN;
    }

    public TiltState getState() {
        return state;
    }

    public float getTiltAngle() {
        return tiltAngle;
    }
}

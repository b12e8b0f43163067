package ch.garsavel.timely.alarm;

/**
 * Receives timer start and stop as two separate callbacks.
 */
public interface OnTimerStateListener {
    public void onTimerStarted();
    public void onTimerStopped();
}

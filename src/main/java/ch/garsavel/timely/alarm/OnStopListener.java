package ch.garsavel.timely.alarm;

/**
 * Single no-argument callback fired on a stop event.
 */
public interface OnStopListener {
    void onStop();
}

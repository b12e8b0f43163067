package ch.garsavel.timely.alarm;

/**
 * Single no-argument callback fired on a start event.
 */
public interface OnStartListener {
    void onStart();
}

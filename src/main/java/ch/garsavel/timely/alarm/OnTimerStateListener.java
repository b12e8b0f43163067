package ch.garsavel.timely.alarm;

/**
 * DismissBarHandleView tells SnoozeActivity that the dismiss bar opened or closed (onOpened,
 * onClosed); SnoozeActivity, and SnoozeButtonViewGroup when the snooze challenge is shown or
 * hidden, tell the challenge onActivated and onDeactivated (the shake challenge counts shakes
 * only in between).
 */
public interface OnTimerStateListener {
    public default void onOpened() {
    }

    public default void onClosed() {
    }

    public default void onActivated() {
    }

    public default void onDeactivated() {
    }
}

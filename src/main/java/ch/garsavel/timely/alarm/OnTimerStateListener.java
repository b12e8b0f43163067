package ch.garsavel.timely.alarm;

/**
 * Told when the dismiss bar opens or closes (SnoozeActivity, DismissBarHandleView) and when the
 * snooze challenge is shown or hidden (SnoozeButtonViewGroup). By default the four events call
 * onActivated and onDeactivated, which the challenges override (the shake challenge counts
 * shakes only in between).
 */
public interface OnTimerStateListener {
    public default void onOpened() {
        onActivated();
    }

    public default void onClosed() {
        onDeactivated();
    }

    public default void onChallengeShown() {
        onActivated();
    }

    public default void onChallengeHidden() {
        onDeactivated();
    }

    public default void onActivated() {
    }

    public default void onDeactivated() {
    }
}

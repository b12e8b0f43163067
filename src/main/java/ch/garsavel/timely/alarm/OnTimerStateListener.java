package ch.garsavel.timely.alarm;

/**
 * Told when the dismiss bar opens or closes (SnoozeActivity, DismissBarHandleView) and when the
 * snooze challenge is shown or hidden (SnoozeButtonViewGroup). By default the four events call
 * onActivated and onDeactivated, which the pattern and match challenges override; by default
 * those call checkCompletion and b_, which the shake challenge overrides (check for a shake on
 * activation, forget it on deactivation).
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
        checkCompletion();
    }

    public default void onDeactivated() {
        b_();
    }

    public default void checkCompletion() {
    }

    public default void b_() {
    }
}

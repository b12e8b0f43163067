package ch.garsavel.timely.billing;

/**
 * Told when the trial has ended.
 */
public interface TrialExpiryListener {
    void onTrialExpired();
}

package ch.garsavel.timely.dialog;

/**
 * The activity hosting EnterReferralCodeDialog, told when an entered code was accepted.
 */
public interface ReferralHost {
    void onReferralAccepted();
}

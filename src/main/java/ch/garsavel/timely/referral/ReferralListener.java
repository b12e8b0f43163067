package ch.garsavel.timely.referral;

/**
 * Told by ReferralListenerManager when the referral state was reset or a referral was accepted.
 */
public interface ReferralListener {
    void onReferralChanged();

    void onReferralAccepted(int monthsAwarded, int totalReferrals, int milestone, String referralName);
}

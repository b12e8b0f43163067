package ch.garsavel.timely.referral;

import com.google.api.services.billing.model.ReferralStatus;

/**
 * Told on the main thread how a referral code entered by the user was answered.
 */
public interface ReferralResultListener {
    void onReferralResult(ReferralStatus status);
}

package ch.garsavel.timely.referral;

import ch.garsavel.timely.billing.PurchaseItem;

import com.google.api.services.billing.model.ReferralStatus;

/**
 * Told on the main thread when a redeem request of ReferralManager.syncWithCallback finished; then
 * is the purchase update the response brought, not yet run.
 */
public interface ReferralCallback {
    void onRedeemFinished(PurchaseItem item, ReferralStatus status, Runnable then);
}

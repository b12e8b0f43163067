package ch.garsavel.timely.billing;

/**
 * Told of purchases, refunds and trial changes; held weakly by BillingListenerRegistry.
 */
public interface BillingCallback {
    void onItemPurchased(PurchaseItem item);

    void onItemRefunded(PurchaseItem item);

    void onTrialActivated(boolean showInfo);

    void onTrialExpired(boolean showInfo);
}

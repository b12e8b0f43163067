/*
 * Wraps a BillingCallback so that only purchase news reaches it. RestoreListenerCallback extends
 * it and also passes refunds through the same listener field.
 */
package ch.garsavel.timely.billing;

/**
 * Passes only purchases on to the wrapped listener.
 */
class PurchaseListenerCallback implements BillingCallback {
    final BillingCallback listener;

    PurchaseListenerCallback(BillingListenerRegistry registry, BillingCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onItemPurchased(PurchaseItem item) {
        listener.onItemPurchased(item);
    }

    /**
     * Refunds and trial changes are dropped here. A subclass overrides a method to pass that event
     * on.
     */
    @Override
    public void onItemRefunded(PurchaseItem item) {
    }

    @Override
    public void onTrialActivated(boolean showInfo) {
    }

    @Override
    public void onTrialExpired(boolean showInfo) {
    }
}

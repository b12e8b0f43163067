package ch.garsavel.timely.billing;

/**
 * Passes purchases and refunds, as setup finds them, on to the wrapped listener.
 */
class RestoreListenerCallback extends PurchaseListenerCallback {

    RestoreListenerCallback(BillingListenerRegistry registry, BillingCallback listener) {
        super(registry, listener);
    }

    @Override
    public void onItemRefunded(PurchaseItem item) {
        listener.onItemRefunded(item);
    }
}

package ch.garsavel.timely.billing;

/**
 * Tells the billing listeners that a SKU was purchased or lost its purchase.
 */
class PostListenerTask implements Runnable {
    private final BillingDataStore store;
    private final Sku sku;

    PostListenerTask(BillingDataStore store, Sku sku) {
        this.store = store;
        this.sku = sku;
    }

    @Override
    public void run() {
        boolean purchased = store.isEntitled(sku);
        for (BillingCallback listener : store.listeners) {
            if (purchased) {
                listener.onItemPurchased(sku);
            } else {
                listener.onItemRefunded(sku);
            }
        }
    }
}

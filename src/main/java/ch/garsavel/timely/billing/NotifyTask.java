package ch.garsavel.timely.billing;

import java.util.List;

/**
 * Tells the billing listeners of each SKU whose entitlement changed.
 */
class NotifyTask implements Runnable {
    private final BillingDataStore store;
    private final List<Sku> skus;

    NotifyTask(BillingDataStore store, List<Sku> skus) {
        this.store = store;
        this.skus = skus;
    }

    @Override
    public void run() {
        for (Sku sku : skus) {
            new PostListenerTask(store, sku).run();
        }
    }
}

/*
 * Queued by the IabManager. When run, it hands the activity and the SKU's store id to the
 * manager's IabHelper, with the manager as the purchase listener and the flow passed alongside.
 */
package ch.garsavel.timely.billing.iab;

import android.app.Activity;

import ch.garsavel.timely.billing.Sku;

/**
 * Starts the store's purchase flow for one SKU.
 */
class PurchaseRunnable implements Runnable {
    private static final int PURCHASE_REQUEST = 10001;

    private final IabManager manager;
    private final Activity activity;
    private final Sku sku;
    private final IabPurchaseFlow flow;

    PurchaseRunnable(IabManager manager, Activity activity, Sku sku, IabPurchaseFlow flow) {
        this.manager = manager;
        this.activity = activity;
        this.sku = sku;
        this.flow = flow;
    }

    @Override
    public void run() {
        // Nothing happens when the manager holds no helper at the moment this runs.
        if (manager.helper != null) {
            manager.helper.launchPurchaseFlow(activity, sku.getId(), PURCHASE_REQUEST, manager, flow);
        }
    }
}

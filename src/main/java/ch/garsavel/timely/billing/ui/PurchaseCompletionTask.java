package ch.garsavel.timely.billing.ui;

import ch.garsavel.timely.billing.PurchaseItem;

/**
 * Runs once a redeemed purchase dialog has closed: the dialog hears of the item, then the purchase
 * update of the response runs.
 */
class PurchaseCompletionTask implements Runnable {
    private final Runnable then;
    private final PurchaseDialogFragment fragment;
    private final PurchaseItem item;

    PurchaseCompletionTask(PurchaseDialogFragment$Listener listener, Runnable then,
            PurchaseDialogFragment fragment, PurchaseItem item) {
        this.then = then;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        fragment.onItemPurchased(item);
        if (then != null) {
            then.run();
        }
    }
}

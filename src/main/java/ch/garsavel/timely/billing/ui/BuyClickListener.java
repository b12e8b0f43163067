package ch.garsavel.timely.billing.ui;

import android.view.View;

/**
 * The buy button of a purchase dialog starts the purchase.
 */
class BuyClickListener implements View.OnClickListener {
    private final PurchaseDialogFragment fragment;

    BuyClickListener(PurchaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startPurchase();
    }
}

package ch.garsavel.timely.billing.ui;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

/**
 * The window of a purchase dialog; while a purchase is loading, back does not close it.
 */
class PurchaseDialog extends Dialog {
    private final PurchaseDialogFragment fragment;

    PurchaseDialog(PurchaseDialogFragment fragment, FragmentActivity activity, int theme) {
        super(activity, theme);
        this.fragment = fragment;
    }

    @Override
    public void onBackPressed() {
        if (!fragment.loading) {
            super.onBackPressed();
        }
    }
}

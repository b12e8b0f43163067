package ch.garsavel.timely.billing.ui;

import android.view.View;

/**
 * The referral button of a purchase dialog unlocks with shares, or asks for them.
 */
class ReferralClickListener implements View.OnClickListener {
    private final PurchaseDialogFragment fragment;

    ReferralClickListener(PurchaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onShare();
    }
}

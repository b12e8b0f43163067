package ch.garsavel.timely.billing.ui;

import ch.garsavel.timely.billing.Sku;

/**
 * Told when the user picks a row of the shop list.
 */
public interface OnSkuSelectedListener {
    void onSkuSelected(Sku sku);
}

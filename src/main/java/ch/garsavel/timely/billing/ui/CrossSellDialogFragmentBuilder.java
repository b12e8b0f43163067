/*
 * Collects arguments in a Bundle: sku stores the feature under "skuKey", and build gives that
 * Bundle to a new CrossSellDialogFragment_.
 */
package ch.garsavel.timely.billing.ui;

import android.os.Bundle;

import ch.garsavel.timely.billing.Feature;

/**
 * Builds a CrossSellDialogFragment_ with the feature to sell as its argument.
 */
public class CrossSellDialogFragmentBuilder {
    private final Bundle args = new Bundle();

    public CrossSellDialogFragmentBuilder sku(Feature sku) {
        // Feature is an enum, so it is Serializable.
        args.putSerializable("skuKey", sku);
        return this;
    }

    public CrossSellDialogFragment build() {
        CrossSellDialogFragment_ fragment = new CrossSellDialogFragment_();
        fragment.setArguments(args);
        return fragment;
    }
}

package ch.garsavel.timely.billing.ui;

import android.os.Bundle;

import ch.garsavel.timely.billing.Sku;

/**
 * Builds a ShopDialogFragment_, with the SKU to show on top as its optional argument.
 */
public class ShopDialogFragmentBuilder {
    private final Bundle args = new Bundle();

    public ShopDialogFragmentBuilder shopArgs(Sku sku) {
        args.putSerializable("addedUnlockable", sku);
        return this;
    }

    public ShopDialogFragment build() {
        ShopDialogFragment_ fragment = new ShopDialogFragment_();
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Scrolls the shop's scroll view just far enough to bring the selected row's measured bottom into
 * view, and only when that bottom lies below the visible height.
 */
package ch.garsavel.timely.billing.ui;

import ch.garsavel.timely.billing.Sku;

/**
 * Scrolls the shop list so that the selected row is in view.
 */
class RefreshItemsRunnable implements Runnable {
    private final ShopDialogFragmentView view;
    private final Sku selectedSku;

    RefreshItemsRunnable(ShopDialogFragmentView view, Sku selectedSku) {
        this.view = view;
        this.selectedSku = selectedSku;
    }

    @Override
    public void run() {
        int bottom = view.measureItemsUntil(view.listView, selectedSku);
        // E.g. a measured bottom of 900 in a 600-pixel-high scroll view scrolls to y 300; at 600
        // or less nothing scrolls.
        if (bottom > view.scrollView.getHeight()) {
            view.scrollView.scrollTo(0, bottom - view.scrollView.getHeight());
        }
    }
}

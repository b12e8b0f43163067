package ch.garsavel.timely.billing.ui;

/**
 * Crossfades the shop to its success message on the next animation frame.
 */
class ShowBuyButtonRunnable implements Runnable {
    private final ShopDialogFragmentView_ view;

    ShowBuyButtonRunnable(ShopDialogFragmentView_ view, ShopDialogFragmentView_ target) {
        this.view = view;
    }

    @Override
    public void run() {
        view.superCrossfadeToSuccess();
    }
}

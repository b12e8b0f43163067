package ch.garsavel.timely.billing.ui;

/**
 * Crossfades the shop to its error message on the next animation frame.
 */
class HideErrorRunnable implements Runnable {
    private final ShopDialogFragmentView_ view;

    HideErrorRunnable(ShopDialogFragmentView_ view, ShopDialogFragmentView_ target) {
        this.view = view;
    }

    @Override
    public void run() {
        view.superCrossfadeToError();
    }
}

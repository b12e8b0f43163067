package ch.garsavel.timely.billing.ui;

/**
 * Brings the shop's content back after the success message.
 */
class SuccessMessageRunnable implements Runnable {
    private final ShopDialogFragmentView_ view;

    SuccessMessageRunnable(ShopDialogFragmentView_ view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.superRestoreContent();
    }
}

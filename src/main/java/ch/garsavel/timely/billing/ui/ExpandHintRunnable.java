package ch.garsavel.timely.billing.ui;

/**
 * Brings the cross-sell content back after the success message.
 */
class ExpandHintRunnable implements Runnable {
    private final CrossSellDialogFragmentView_ view;

    ExpandHintRunnable(CrossSellDialogFragmentView_ view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.superRestoreContent();
    }
}

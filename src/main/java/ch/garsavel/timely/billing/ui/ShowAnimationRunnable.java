package ch.garsavel.timely.billing.ui;

/**
 * Crossfades the cross-sell view to its error message on the next animation frame.
 */
class ShowAnimationRunnable implements Runnable {
    private final CrossSellDialogFragmentView_ view;

    ShowAnimationRunnable(CrossSellDialogFragmentView_ view, CrossSellDialogFragmentView_ target) {
        this.view = view;
    }

    @Override
    public void run() {
        view.superCrossfadeToError();
    }
}

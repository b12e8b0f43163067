package ch.garsavel.timely.billing.ui;

/**
 * Crossfades the cross-sell view to its success message on the next animation frame.
 */
class HideAnimationRunnable implements Runnable {
    private final CrossSellDialogFragmentView_ view;

    HideAnimationRunnable(CrossSellDialogFragmentView_ view, CrossSellDialogFragmentView_ target) {
        this.view = view;
    }

    @Override
    public void run() {
        view.superCrossfadeToSuccess();
    }
}

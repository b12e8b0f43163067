/*
 * Holds a cross-sell view and a flag and, when run, passes that flag to the view's
 * superSlideViews.
 */
package ch.garsavel.timely.billing.ui;

/**
 * Slides the cross-sell views on the next animation frame.
 */
class ToggleAnimationRunnable implements Runnable {
    private final CrossSellDialogFragmentView_ view;
    /**
     * Fixed at construction, so each run uses the same value.
     */
    private final boolean show;

    ToggleAnimationRunnable(CrossSellDialogFragmentView_ view, CrossSellDialogFragmentView_ target, boolean show) {
        this.view = view;
        this.show = show;
    }

    @Override
    public void run() {
        view.superSlideViews(show);
    }
}

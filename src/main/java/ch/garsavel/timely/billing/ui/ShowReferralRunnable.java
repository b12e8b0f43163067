/*
 * Holds a shop view and a flag and, when run, passes that flag to the view's superSlideViews.
 */
package ch.garsavel.timely.billing.ui;

/**
 * Slides the shop's views on the next animation frame.
 */
class ShowReferralRunnable implements Runnable {
    private final ShopDialogFragmentView_ view;
    /**
     * Passed unchanged as the argument of superSlideViews.
     */
    private final boolean isAnimated;

    ShowReferralRunnable(ShopDialogFragmentView_ view, ShopDialogFragmentView_ target, boolean isAnimated) {
        this.view = view;
        this.isAnimated = isAnimated;
    }

    @Override
    public void run() {
        view.superSlideViews(isAnimated);
    }
}

/*
 * Interpolates a purchase view's layout on each frame of a ValueAnimator. The content container's
 * top, the primary button's y and the background bounds each move linearly from the old to the new
 * value by the animated fraction. The referral button and title copy the primary button's
 * translation so they stay aligned with it. applyBounds is the step a subclass replaces to store
 * bounds elsewhere; the version here casts the view to ShopDialogFragmentView.
 */
package ch.garsavel.timely.billing.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;

/**
 * Moves the shop's background bounds, content and buttons from their old to their new layout.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final PurchaseView view;
    private final int oldTop;
    private final int newTop;
    private final int oldBottom;
    private final int newBottom;
    private final float oldButtonY;
    private final int newButtonY;

    HeightAnimatorListener(PurchaseView view, int oldTop, int newTop, int oldBottom, int newBottom,
            float oldButtonY, int newButtonY) {
        this.view = view;
        this.oldTop = oldTop;
        this.newTop = newTop;
        this.oldBottom = oldBottom;
        this.newBottom = newBottom;
        this.oldButtonY = oldButtonY;
        this.newButtonY = newButtonY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = animation.getAnimatedFraction();
        // Linear interpolation truncated to int: with oldTop 100, newTop 40 and f 0.5 this gives
        // 100 + (-60 * 0.5) = 70.
        int top = (int) (oldTop + (newTop - oldTop) * f);
        view.getContentContainer().setY(top);
        view.primaryButton.setY(oldButtonY + (newButtonY - oldButtonY) * f);
        // Read after setY, so it holds the button's new offset from its layout position, which the
        // next two views copy.
        float translation = view.primaryButton.getTranslationY();
        view.referralButton.setTranslationY(translation);
        view.titleView.setTranslationY(translation);
        applyBounds(top, (int) (oldBottom + (newBottom - oldBottom) * f), translation);
        // Redraws so the background is drawn within the bounds just stored.
        view.invalidate();
    }

    /** Sets the bounds the background is drawn in, and moves the footer with the buttons. */
    void applyBounds(int top, int bottom, float translation) {
        // Requires the view to be a ShopDialogFragmentView; the cross-sell listener overrides this
        // method instead.
        ShopDialogFragmentView shopView = (ShopDialogFragmentView) view;
        shopView.boundsTop = top;
        shopView.boundsBottom = bottom;
        shopView.footerDivider.setTranslationY(translation);
    }
}

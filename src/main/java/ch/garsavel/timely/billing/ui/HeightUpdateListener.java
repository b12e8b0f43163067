/*
 * Reuses the base listener's per-frame interpolation for the cross-sell view, but stores the
 * interpolated bounds as its collapsed top and bottom, and moves the expand button image rather
 * than a footer divider.
 */
package ch.garsavel.timely.billing.ui;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Moves the cross-sell background bounds, list and buttons from their old to their new layout.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class HeightUpdateListener extends HeightAnimatorListener {
    /**
     * Kept with its own type so applyBounds can reach cross-sell fields without a cast.
     */
    private final CrossSellDialogFragmentView crossSellView;

    HeightUpdateListener(CrossSellDialogFragmentView view, int oldTop, int newTop, int oldBottom, int newBottom,
            float oldButtonY, int newButtonY) {
        super(view, oldTop, newTop, oldBottom, newBottom, oldButtonY, newButtonY);
        this.crossSellView = view;
    }

    @Override
    void applyBounds(int top, int bottom, float translation) {
        crossSellView.collapsedTop = top;
        crossSellView.collapsedBottom = bottom;
        crossSellView.expandButtonImage.setTranslationY(translation);
    }
}

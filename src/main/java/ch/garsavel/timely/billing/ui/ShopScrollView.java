/*
 * Scroll view whose height is capped at the max_shop_height dimension and whose first child must
 * be a ShopListView. Once it has been laid out, each measure pass checks whether the list became
 * shorter than the bottom of the visible area. If it did, it animates the list's enforced minimum
 * height from that bottom down to the new list height. No animation starts while one is still
 * running or while waitingOnLayout is set, and the list's onLayout clears that flag.
 */
package ch.garsavel.timely.billing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.R;
import ch.garsavel.timely.edgeeffect.ColorableScrollView;

public class ShopScrollView extends ColorableScrollView {
    private int maxHeight;

    public ShopScrollView(Context context) {
        this(context, null);
    }

    public ShopScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Pixel size of the cap applied to the height spec in onMeasure.
        maxHeight = context.getResources().getDimensionPixelSize(R.dimen.max_shop_height);
    }

    // While set, no height animation is started in onMeasure
    boolean waitingOnLayout;

    // Cleared by the list once it has been laid out again
    public void setWaitingOnLayout(boolean waitingOnLayout) {
        this.waitingOnLayout = waitingOnLayout;
    }

    private boolean laidOut = false;


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Until the first layout has run, onMeasure returns before any animation check.
        laidOut = true;
    }


    private ValueAnimator animator;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateHeight(int startHeight, int endHeight, final ShopListView viewToResize, final int viewportHeight) {

        // Interpolates integer pixel heights from start to end, and each step updates and
        // relayouts the list.
        animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();

                        // The minimum is enforced only while the animated value is below the
                        // viewport height, so with a viewport of 500 a value of 520 lets the list
                        // measure at its content height.
                        viewToResize.setMinHeight(val < viewportHeight, val);
                        viewToResize.requestLayout();
                    }
                }
        );


        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Disables enforcement at the end so the list returns to its content height.
                viewToResize.setMinHeight(false,0);
            }
        });

        animator.start();

    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onMeasure(int wms, int hms) {
        ShopListView listView = (ShopListView) getChildAt(0);

        final int previousListHeight = listView.getMeasuredHeight();

        // Only the size is capped: a spec of 1200 with a cap of 800 becomes 800 in the same mode.
        super.onMeasure(wms, MeasureSpec.makeMeasureSpec(Math.min(maxHeight, MeasureSpec.getSize(hms)), MeasureSpec.getMode(hms)));

        // Once laid out, animate the height when the list has become shorter than the visible area


        if (!laidOut) {
            return;
        }


        if (!waitingOnLayout && (animator == null || !animator.isRunning())) {
            final int latestListHeight = listView.getMeasuredHeight();
            // Bottom of the visible area in list coordinates: scrollY 200 with height 500 gives
            // 700, so a list now 600 tall triggers an animation from 700 to 600.
            final int scrolledYBottom = getScrollY() + getHeight();

            if (latestListHeight < scrolledYBottom) {
                // keep the list at its previous height while animating
                listView.setMinHeight(true, previousListHeight);
                // re-measure the list... it should grab our custom height (instead of height/width of content)
                listView.measure(wms, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                animateHeight(scrolledYBottom, latestListHeight, listView, getHeight());
            }
        }
    }

}

/*
 * Scroll container for the share dialog that animates the grid's newly revealed cells when its own
 * height changes. onLayout compares the new height with the previous one and starts a 400 ms
 * linear animation over the height, and each frame fades in cells beyond the collapsed set as the
 * animated height passes their centerline. When that animation ends, cells left partly faded get a
 * second, shorter animation up to full opacity. shareGrid must be bound and
 * setShareDialogFragmentView called before a layout pass, since onLayout dereferences both.
 */
package ch.garsavel.timely.billing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ch.garsavel.timely.edgeeffect.ColorableScrollView;
import ch.garsavel.timely.util.MathUtils;

public class ShareScrollView extends ColorableScrollView {

    TextView descriptionText;

    ShareGridView shareGrid;
    /**
     * Height seen at the previous changed layout; 0 means there was none yet, so the first layout
     * never animates.
     */
    private int lastHeight;

    private ShareDialogFragmentView dialogView;
    /**
     * Set to true by the height animation or by the dialog expansion and never reset, so
     * animateHeight runs at most once per instance.
     */
    private boolean animationPending;

    public ShareScrollView(Context context) {
        super(context);
    }

    public ShareScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int height = getHeight();
        if (changed) {
            if (height != lastHeight && lastHeight != 0) {
                if (!animationPending) {
                    animateHeight(lastHeight, height);
                    animationPending = true;
                }
            }

            lastHeight = height;

            // If the content is taller than the visible area while the grid is still collapsed,
            // the dialog view is switched to expanded.
            if (height < getRealHeight()) {
                if (!shareGrid.isExpanded()) {
                    dialogView.setExpanded(true, false);
                    animationPending = true;
                }
            }
        }
    }

    private int getRealHeight() {
        return getChildAt(0).getMeasuredHeight();
    }

    private void animateHeight(int startHeight, int endHeight) {
        // Never 0, because animateHeight is only called when the two heights differ; durationFor
        // divides by it.
        final int delta = endHeight - startHeight;
        final ValueAnimator animator = ValueAnimator.ofFloat(startHeight, endHeight);
        animator.setDuration(400);
        // Identity curve, so the height moves at a constant rate, which the speed calculation in
        // durationFor relies on.
        final TimeInterpolator interpolator = new TimeInterpolator() {

            @Override
            public float getInterpolation(float input) {
                return input;
            }
        };
        animator.setInterpolator(interpolator);

        // Captured once when the animation starts and reused by every frame.
        final int shareGridTop = shareGrid.getTop();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedHeight = (Float) animation.getAnimatedValue();
                // Cells inside the collapsed set are skipped and keep their current alpha.
                int startOfExtra = Math.max(shareGrid.getNumberOfItemsInCollapsedState(), shareGrid.getFirstVisiblePosition());
                int endOfExtra = shareGrid.getLastVisiblePosition();
                int scrollY = getScrollY();
                // Offset that turns a cell's grid-relative top into this view's visible
                // coordinates.
                int heightOfGridContainedInScrollArea = shareGridTop - scrollY;

                for (int i = startOfExtra; i <= endOfExtra; i++) {
                    View view = shareGrid.getChildAt(i);

                    if (view != null) {
                        int itemTop = view.getTop() + heightOfGridContainedInScrollArea;
                        int centerline = itemTop + view.getHeight() / 2;

                        // The range minus the centerline is one cell height, so alpha goes from 0
                        // to 1 as the animated height crosses from the centerline to half a cell
                        // below the bottom. Example: cell height 100, centerline 300, animated
                        // height 350 gives 0.5.
                        float alpha = computeAlpha(centerline, view.getBottom() + view.getHeight() / 2 + heightOfGridContainedInScrollArea, animatedHeight);
                        view.setAlpha(alpha);
                    }
                }
            }
        });

        animator.start();

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                int startOfExtra = Math.max(shareGrid.getNumberOfItemsInCollapsedState(), shareGrid.getFirstVisiblePosition());
                int endOfExtra = shareGrid.getLastVisiblePosition();
                int partialPos = -1;
                int partialEndPos = -1;
                float partialAlpha = 0;
                int partialHeight = 0;

                for (int i = startOfExtra; i <= endOfExtra; i++) {
                    View view = shareGrid.getChildAt(i);
                    if(view == null) continue;

                    float alpha = view.getAlpha();

                    // Cells still transparent at the end are shown at once. Partly faded cells
                    // form a run from partialPos to partialEndPos, and the first of them supplies
                    // the alpha and height used for the fill-in.
                    if (alpha < 0.0001f) {
                        view.setAlpha(1);
                    } else if (alpha < 0.9999f) {
                        if (partialPos == -1) {
                            partialPos = i;
                            partialHeight = view.getHeight();
                            partialAlpha = alpha;
                        }
                        partialEndPos = i;
                    }
                }

                // Fade the partially visible items in the rest of the way.
                if (partialPos != -1) {
                    int preciseDuration = durationFor(400, partialHeight, delta, partialAlpha);
                    ValueAnimator fillInAnimator = ValueAnimator.ofFloat(0, 1);
                    fillInAnimator.setInterpolator(interpolator);
                    fillInAnimator.setDuration(preciseDuration);

                    final int startPos = partialPos;
                    final int endPos = partialEndPos;
                    final float startAlpha = partialAlpha;

                    fillInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = animation.getAnimatedFraction();
                            for (int i = startPos; i <= endPos; i++) {
                                View view = shareGrid.getChildAt(i);
                                if(view == null) continue;
                                // Every cell in the run moves together from the first partial
                                // cell's alpha to 1.
                                view.setAlpha(MathUtils.lerp(startAlpha, 1, fraction));
                            }
                        }
                    });

                    fillInAnimator.start();
                }
            }

            // Time the main animation would need to grow by one cell height, scaled by the missing
            // alpha. Example: delta 800 px over 400 ms is 2 px/ms, so a 100 px cell takes 50 ms,
            // and at alpha 0.4 the fill-in lasts 30 ms.
            private int durationFor(int total, int childHeight, int delta, float partialAlpha) {
                float animHeight = childHeight / ((float) Math.abs(delta) / total);
                float remainingAlpha = 1f - partialAlpha;
                return (int) (remainingAlpha * animHeight);
            }
        });
    }

    private float computeAlpha(int centerLine, int range, float animatedHeight) {
        float result = (animatedHeight - centerLine) / (range - centerLine);
        // Clamped to 0 above the centerline and to 1 beyond the range.
        return Math.max(0, Math.min(1, result));
    }

    public void setShareDialogFragmentView(ShareDialogFragmentView dialogView) {
        this.dialogView = dialogView;
    }
}

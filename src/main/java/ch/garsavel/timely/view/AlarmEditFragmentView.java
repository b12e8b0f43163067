/*
 * Hosts one alarm card and moves it between two rectangles: a collapsed one, taken from a
 * window-space target and shifted into this view's coordinates, and an expanded one set by the
 * paddings and the card's measured height. onMeasure and onLayout pick the rectangle from the
 * current state. The expand and collapse animations drive setInterpolationFactor, which blends the
 * two rectangles and moves and resizes the card on each frame. A tap outside the expanded
 * rectangle goes to the beside-card listener. The card must be bound and the parent must be a
 * ScrollView before any layout or animation runs.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import ch.garsavel.timely.background.ColorLookup;

import javax.inject.Inject;

public class AlarmEditFragmentView extends InjectableViewGroup implements ItemCheckListener {

    //region Fields

    @Inject
    BackgroundThemeChangeRegistry registry;

    /**
     * Pixel sizes read by onMeasure; they are package-private so the subclass can fill them from
     * dimension resources right after construction.
     */
    int paddingLeft;
    int paddingRight;
    int paddingTop;
    int paddingBottom;
    int actionBarHeight;

    private OnBesideCardClickListener listener;
    private ColorLookup sampler;

    /**
     * Chooses the branch in onMeasure and onLayout: the target-sized collapsed rectangle or the
     * padded expanded one.
     */
    private enum CardState {
        Expanded,
        Collapsed
    }

    /**
     * Card layout captured while the card holds its expanded content; it is passed to
     * applyTransition on every interpolation frame.
     */
    private CardView.PositionSnapshot cardState;
    CardView alarmCard;
    /**
     * Rebuilt by onMeasure whenever the state is Expanded. It is also the hit area that
     * onTouchEvent tests, whatever the state.
     */
    private Rect expandedBounds = new Rect();
    /**
     * Target rectangle shifted into this view's coordinates. It is null until the first collapsed
     * layout or expandFromBounds computes it, and it is kept after that even if the view moves.
     */
    private Rect collapsedBounds;
    /**
     * Held in window coordinates; its size also fixes the card's measured size while collapsed.
     */
    private Rect targetBounds = new Rect();
    private Rect currentBounds = new Rect();
    private CardState state = CardState.Collapsed;
    /**
     * While true, requestLayout calls on this view are dropped; relayoutParent still works because
     * it measures and lays out directly.
     */
    private boolean blockLayout;
    private float touchSlop;
    /**
     * Set by showExpanded and consumed once by the next onLayout.
     */
    private boolean pendingExpand;
    /**
     * Recorded only for an ACTION_DOWN outside expandedBounds.
     */
    private float downX;
    private float downY;

    //endregion
    //region Constructor

    public AlarmEditFragmentView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AlarmEditFragmentView(Context context) {
        this(context, null);
    }

    public AlarmEditFragmentView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    //endregion
    //region Lifecycle events

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registry.unregister(this);
    }

    //endregion
    //region Interface

    /**
     * Listener for a click outside the card.
     */
    public interface OnBesideCardClickListener {
        void onBesideCardClicked();
    }

    public void setOnBesideCardClickedListener(OnBesideCardClickListener listener) {
        this.listener = listener;
    }


    //endregion
    //region Public api

    /***
     * Hide the card and move the top padding down by the action bar height.
     */
    void hideCard() {
        // Each call shifts the expanded card down by one more action bar height; the shown caller
        // runs this once, right after inflation.
        paddingTop += actionBarHeight;
        alarmCard.setExpandable(true);
        alarmCard.setVisibility(View.INVISIBLE);
    }

    /**
     * @return The expandable card that represents the alarm
     */
    public CardView getAlarm() {
        return alarmCard;
    }

    /**
     * Change the target rectangle (in window coordinates) that the card
     * bounding box will shrink to.
     */
    public void setTargetBounds(int left, int top, int right, int bottom) {
        targetBounds.set(left, top, right, bottom);
    }

    /**
     * Change the background sampler used for the card's color range.
     */
    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    //endregion
    //region Animate transitions

    /**
     * Animate the card from its collapsed bounds to the expanded layout.
     */
    public void expand(final Animator.AnimatorListener listener) {
        alarmCard.setVisibility(View.VISIBLE);
        alarmCard.getBackgroundView().setAnimating(true);
        // applyExpandState returns the card's current layout, so that layout can be put back after
        // the expanded layout has been captured.
        final CardView.LayoutSnapshot layoutSnapshot = alarmCard.applyExpandState(true);

        // This first synchronous pass runs with the previously set state. When that state is
        // Collapsed, the card is measured at the target size and onLayout fills collapsedBounds if
        // it is still null.
        relayoutParent();
        cardState = alarmCard.captureLayout();
        state = CardState.Expanded;

        alarmCard.restoreLayout(layoutSnapshot, cardState);
        // The second pass runs in the Expanded state, so onMeasure rebuilds expandedBounds, which
        // the animation end point needs.
        relayoutParent();

        alarmCard.updateScrollProgress(expandedBounds.top, true, true, 1f, targetBounds.height());
        // Places the card on collapsedBounds before the first frame; collapsedBounds must already
        // be non-null here, because interpolateRect reads it.
        setInterpolationFactor(0f);
        // The caller gets a null Animator on start, because the animator is only created in
        // animateInterpolation, and that method does not forward onAnimationStart.
        listener.onAnimationStart(null);
        expandAnimated(listener);
    }

    /**
     * Start in expanded mode and animate the card collapsing into the given rectangle.
     */
    public void expandFromBounds(final Animator.AnimatorListener listener,
                                 final Rect bounds) {
        // Saved first, so that after the relayout passes the scroll parent ends at the same
        // offset.
        final int scrollY = getScrollParent().getScrollY();
        targetBounds.set(bounds);
        // Recomputed from the new target and this view's current window position, replacing any
        // rectangle cached by onLayout.
        collapsedBounds = computeCollapsedBounds();
        final CardView.LayoutSnapshot layoutSnapshot = alarmCard.applyExpandState(true);

        // The state is Collapsed for the capture pass, so the card is measured at the target size
        // with its expanded content; it switches to Expanded for the final layout.
        state = CardState.Collapsed;
        alarmCard.refreshTimeLabel();
        relayoutParent();
        cardState = alarmCard.captureLayout();
        alarmCard.restoreLayout(layoutSnapshot, cardState);
        state = CardState.Expanded;

        // lay out expanded, then restore the scroll position
        relayoutParent();
        getScrollParent().scrollTo(0, scrollY);

        listener.onAnimationStart(null);
        alarmCard.getBackgroundView().setAnimating(true);
        // Runs the factor from 1 to 0: the first frame puts the card on expandedBounds, and it
        // then shrinks into collapsedBounds.
        collapseAnimated(listener);
    }

    public void fadeOutAnimated(final Animator.AnimatorListener listener) {
        alarmCard.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        fadeOut(listener);
    }

    void fadeOut(final Animator.AnimatorListener listener) {
        // View.animate() returns the same animator on each call, so this listener and interpolator
        // stay on the card until they are replaced.
        alarmCard.animate().setDuration(400)
                .alpha(0)
                .scaleX(0).scaleY(0)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(listener);
    }

    public void shrinkToCenterAnimated(final Animator.AnimatorListener listener) {
        alarmCard.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        shrinkToCenter(listener);
    }

    public void showScaled(final Animator.AnimatorListener listener) {
        alarmCard.setAlpha(0f);
        alarmCard.setScaleX(0);
        alarmCard.setScaleY(0);

        animateScaleIn(listener);
    }

    void animateScaleIn(Animator.AnimatorListener listener) {
        // Scale runs on the card's property animator, while alpha runs on a separate 400 ms
        // ObjectAnimator. The caller's listener receives only the start callback.
        alarmCard.animate().scaleX(1).scaleY(1)
                .setDuration(400)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clears the listener and resets the interpolator, so later
                        // alarmCard.animate() calls do not inherit them, then drops the hardware
                        // layer.
                        alarmCard.animate().setListener(null).setInterpolator(new AccelerateDecelerateInterpolator());
                        alarmCard.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                    @Override
                    public void onAnimationStart(Animator animation) {
                        listener.onAnimationStart(animation);
                    }
                });

        ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(alarmCard, "alpha", 0, 1);
        fadeInAnimation.setDuration(400);
        fadeInAnimation.start();
    }

    void shrinkToCenter(Animator.AnimatorListener listener) {
        alarmCard.animate().setDuration(400)
                .alpha(0)
                .scaleX(0).scaleY(0)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(listener);

        // x runs from the card's left to minus half its width, and y runs from its top to minus
        // half its height. For a card 600 by 300 at (40, 200), x goes from 40 to -300 and y from
        // 200 to -150, while alpha and scale fall to 0.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(alarmCard, "x", alarmCard.getLeft(), -alarmCard.getWidth()/2);
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(alarmCard, "y", alarmCard.getTop(), -alarmCard.getHeight()/2);
        slideIn.setDuration(400);
        slideOut.setDuration(400);
        slideOut.setInterpolator(new AccelerateInterpolator(1.4f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(slideIn, slideOut);
        animatorSet.start();
    }

    /**
     * Snap to expanded layout on next measure pass.
     */
    public void showExpanded() {
        alarmCard.setVisibility(View.VISIBLE);
        state = CardState.Expanded;
        // If blockLayout is true, this request is dropped, and pendingExpand waits for whatever
        // layout comes next.
        requestLayout();
        pendingExpand = true;
    }

    /**
     * Update the card's scroll progress for the expanded layout.
     */
    public void applyExpandedLayout() {
        // Unlike setInterpolationFactor, this passes expandedBounds.top without subtracting the
        // parent's scroll offset.
        alarmCard.updateScrollProgress(expandedBounds.top, true, true, 1f, targetBounds.height());
    }

    /**
     * Both helpers cast the parent to ScrollView and throw ClassCastException for any other
     * parent.
     */
    private int getParentScrollY() {
        return ((ScrollView) getParent()).getScrollY();
    }

    public ScrollView getScrollParent() {
        return (ScrollView) getParent();
    }

    @Override
    public void requestLayout() {
        if (!blockLayout) {
            super.requestLayout();
        }
    }

    public void setBlockLayout(boolean blockLayout) {
        this.blockLayout = blockLayout;
    }

    public void collapseAnimated(final Animator.AnimatorListener listener) {
        animateInterpolation(1f, 0f, listener);
    }

    public void expandAnimated(final Animator.AnimatorListener listener) {
        animateInterpolation(0f, 1f, listener);
    }

    private void animateInterpolation(float start, float end, final Animator.AnimatorListener listener) {
        // ObjectAnimator finds setInterpolationFactor by this property name at run time, so
        // renaming that setter breaks the animation without a compile error.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "interpolationFactor", start, end);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(animator);
                alarmCard.getBackgroundView().setAnimating(false);
            }
        });
        animator.setDuration(400);
        animator.start();
    }

    //endregion
    //region Touch events

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While the card is invisible, as after hideCard, no touch is consumed.
        if (alarmCard.getVisibility() == View.INVISIBLE) {
            return false;
        }

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            float x = e.getX();
            float y = e.getY();

            // Only a down outside expandedBounds is consumed. Returning false for a down inside
            // means the rest of that gesture is not delivered here.
            if (x < expandedBounds.left || x > expandedBounds.right ||
                    y < expandedBounds.top || y > expandedBounds.bottom) {
                downX = x;
                downY = y;
                return true;
            }
        }

        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float x = e.getX();
            float y = e.getY();
            if (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                return true;
            } else {
                return false;
            }
        }

        if (e.getAction() == MotionEvent.ACTION_UP) {
            float x = e.getX();
            float y = e.getY();

            // A tap is an up within touchSlop of the down point on both axes. With a slop of 16, a
            // down at (10, 10) and an up at (20, 25) differ by 10 and 15, so it counts.
            if (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                if (listener != null) {
                    listener.onBesideCardClicked();
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    //endregion
    //region Layout

    public void setInterpolationFactor(float factor) {
        // A factor of 0 gives collapsedBounds and 1 gives expandedBounds; collapsedBounds must be
        // non-null before the first call.
        interpolateRect(collapsedBounds, expandedBounds, currentBounds, factor);

        alarmCard.invalidate();
        // Moves the card with setX and setY and resizes only its background, leaving the card's
        // own layout bounds unchanged.
        alarmCard.setX(currentBounds.left);
        alarmCard.setY(currentBounds.top);

        alarmCard.getCardBackground().setWidth(currentBounds.width());
        alarmCard.getCardBackground().setHeight(currentBounds.height());
        alarmCard.applyTransition(factor, cardState);

        // The card's top is passed relative to the visible part of the scroll parent.
        alarmCard.updateScrollProgress(currentBounds.top - getParentScrollY(), true, false, factor, targetBounds.height());
    }

    // forces an immediate measure and layout pass of the parent
    void relayoutParent() {
        ViewGroup parent = (ViewGroup) getParent();
        // Both forceLayout calls clear cached measurements, so the measure below is not skipped
        // when the parent's size is unchanged.
        parent.forceLayout();
        forceLayout();
        // Measures the parent at its current size and lays it out in place, synchronously, so the
        // next captureLayout sees the result without waiting for a traversal.
        parent.measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.EXACTLY));

        parent.layout(parent.getLeft(), parent.getTop(), parent.getRight(), parent.getBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (state == CardState.Collapsed) {
            measureChild(alarmCard,
                    MeasureSpec.makeMeasureSpec(targetBounds.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(targetBounds.height(), MeasureSpec.EXACTLY)
            );

        } else {
            expandedBounds.left = paddingLeft;
            expandedBounds.right = width - paddingRight;
            expandedBounds.top = paddingTop;
            // Width is fixed between the paddings and height is left free, so
            // expandedBounds.bottom follows the card's content.
            measureChild(alarmCard,
                    MeasureSpec.makeMeasureSpec(expandedBounds.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            );
            expandedBounds.bottom = paddingTop + alarmCard.getMeasuredHeight();
        }
        // The result is never shorter than the given height. With a height of 1000, a card of 700
        // and paddings of 150 and 50, the result is max(900, 1000) = 1000.
        setMeasuredDimension(width, Math.max(alarmCard.getMeasuredHeight() + paddingTop + paddingBottom, height));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Rect bounds;
        if (state == CardState.Collapsed) {
            // Computed lazily on the first collapsed layout.
            if (collapsedBounds == null) {
                collapsedBounds = computeCollapsedBounds();
            }
            bounds = collapsedBounds;
        } else {
            bounds = expandedBounds;
        }

        alarmCard.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);

        // Colour ranges depend on this view's width and the parent's height, so they are refreshed
        // only when this view's bounds have changed.
        if (changed) {
            updateColorParams();
        }

        if (pendingExpand) {
            pendingExpand = false;
            applyExpandedLayout();
        }
    }

    private void updateColorParams() {
        alarmCard.setColorParamsRange(ThemeColorSet.create(sampler, 0, ((View)getParent()).getHeight(), getWidth ()/2));
    }

    //endregion
    //region Util

    private Rect computeCollapsedBounds() {
        int[] fragmentLocation = new int[2];
        getLocationInWindow(fragmentLocation);

        // Shifts the window-space target by this view's window position: a target of (50, 400,
        // 650, 600), with this view at (0, 120), becomes (50, 280, 650, 480).
        Rect rect = new Rect(targetBounds);
        rect.left -= fragmentLocation[0];
        rect.right -= fragmentLocation[0];
        rect.top -= fragmentLocation[1];
        rect.bottom -= fragmentLocation[1];
        return rect;
    }

    private void interpolateRect(Rect source, Rect dest, Rect result, float amount) {
        float rem = 1f - amount;
        // A linear blend truncated toward zero: source.left 100, dest.left 20 and amount 0.25 give
        // 100 × 0.75 + 20 × 0.25 = 80.
        result.left = (int) (source.left * rem + dest.left * amount);
        result.right = (int) (source.right * rem + dest.right * amount);
        result.top = (int) (source.top * rem + dest.top * amount);
        result.bottom = (int) (source.bottom * rem + dest.bottom * amount);
    }

    //endregion
    //region Background theme

    @Override
    public void onItemChecked(int position, boolean below) {
        // Only position 0 refreshes the colour range, the background and the expanded scroll
        // progress; the below flag does not change this.
        if (position == 0) {
            updateColorParams();
            alarmCard.resetBackground();
            applyExpandedLayout();
        }
    }

    //endregion
}

/*
 * A scroll view that passes each new scroll position to its child AlarmListView so the cards can
 * be repositioned, and optionally to a ScrollListener. setAlpha is overridden to set the alpha of
 * the cards rather than the view, so the "alpha" ObjectAnimators in the hide and show paths fade
 * the cards. A hide ends with the view INVISIBLE and the cards at alpha 0. showAnimated makes the
 * view visible and fades the cards from 0 to 1, then tells soloAnimationController the animation
 * has ended. alarmListView must be assigned before scrolling, setAlpha or any hide or show call.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import ch.garsavel.timely.edgeeffect.ColorableScrollView;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.util.SoloAnimationController;

import javax.inject.Inject;

public class AlarmListScrollView extends ColorableScrollView {
    /**
     * Filled by ViewInjector.injectView during construction; read when a show fade ends.
     */
    @Inject SoloAnimationController soloAnimationController;

    private ScrollListener scrollListener;
    /**
     * Blocks only the automatic callback from onScrollChanged; notifyScrollListener ignores it.
     */
    private boolean listenerSuppressed;

    /**
     * Package-private so AlarmListScrollView_ can assign it after inflation.
     */
    AlarmListView alarmListView;


    public AlarmListScrollView(Context context) {
        this(context, null);
    }

    public AlarmListScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The other two constructors chain into this one, so every construction path is injected.
        ViewInjector.injectView(this);
    }

    public AlarmListScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setScrollViewListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Following View.onScrollChanged, dx and dy hold the new absolute scroll position, not deltas.
     * For example, scrolling from y=100 to y=140 gives dy=140.
     */
    @Override protected void onScrollChanged(int dx, int dy, int oldx, int oldy) {
        super.onScrollChanged(dx, dy, oldx, oldy);
        alarmListView.updateCardPositions(dy);
        // Cards are repositioned even while the listener is suppressed. Automatic callbacks always
        // pass animated=false.
        if (scrollListener != null && !listenerSuppressed) {
            scrollListener.onScrolled(this, dx, dy, false);
        }
    }

    public void setListenerSuppressed(boolean suppressed) {
        this.listenerSuppressed = suppressed;
    }

    /**
     * Reports the given scrollY, which need not be the current one, together with the current
     * horizontal scroll.
     */
    public void notifyScrollListener(int scrollY, boolean animate) {
        if (scrollListener != null) {
            scrollListener.onScrolled(this, getScrollX(), scrollY, animate);
        }
    }

    /**
     * super is not called, so the view's own alpha never changes. Only the cards' alpha does,
     * which is what the 1→0 and 0→1 animators drive.
     */
    @Override
    public void setAlpha(float alpha) {
        alarmListView.setChildrenAlpha(alpha);
    }

    /**
     * Fades the card views out and hides the view afterwards.
     *
     * @param sharpTransition true to render the cards on hardware layers while fading
     * @param overlap         true to also shrink the view while fading
     */
    public void hideAnimated(final boolean sharpTransition, final boolean overlap) {
        // Exact comparison: cards at 0.01 still pass and are faded again starting from 1.
        if (alarmListView.getChildrenAlpha() == 0f) {
            // Don't attempt to fade out if we're already hidden.
            return;
        }

        if (sharpTransition) {
            alarmListView.setChildrenLayerType(LAYER_TYPE_HARDWARE);
        }

        // Redraws before the deferred fade starts, so the layer change above takes effect.
        invalidate();
        animateHide(overlap);
    }

    void animateHide(final boolean overlap) {
        // Always starts at 1, so partly faded cards jump to full opacity before fading.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ends with the view invisible, the cards back on normal layers and the cards'
                // alpha pinned at 0, which is the state hideAnimated checks for.
                setVisibility(INVISIBLE);
                alarmListView.setChildrenLayerType(LAYER_TYPE_NONE);
                setAlpha(0f);
            }
        });

        if (overlap) {
            // Scales the view itself to 80% in parallel with the 400 ms fade; sampleBottomColor
            // restores the scale on the next show.
            animate().setDuration(400).scaleX(0.8f).scaleY(0.8f);
        }
        animator.start();
    }

    /**
     * Hides the card views immediately, without any animation.
     */
    public void resolveBackground() {
        // Leaves the same end state as animateHide, but without touching layer types.
        setAlpha(0f);
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Lets the framework apply alpha without an offscreen buffer.
        return false;
    }

    /**
     * Makes the view visible and fades the card views back in.
     *
     * @param arrived true to start from transparent cards rendered on hardware layers
     */
    public void showAnimated(final boolean arrived) {
        // Cards are made fully opaque, switched to hardware layers, then set transparent, so the
        // fade runs on layers.
        if (arrived) {
            setAlpha(1f);
            alarmListView.setChildrenLayerType(LAYER_TYPE_HARDWARE);
            setAlpha(0f);
        }

        setVisibility(VISIBLE);
        sampleBottomColor();
    }

    /**
     * Fades the cards in over 400 ms. When the fade ends it drops the hardware layers and ends the
     * solo animation.
     */
    void sampleBottomColor() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                alarmListView.setChildrenLayerType(LAYER_TYPE_NONE);
                soloAnimationController.endAnimation();
            }
        });

        // Undoes the 0.8 scale left by an overlapping hide; unscaled views skip it.
        if (getScaleX() != 1f) {
            animate().setDuration(400).scaleX(1f).scaleY(1f);
        }
        animator.start();
    }

    /**
     * animated is true only when notifyScrollListener is called with animate=true.
     */
    public static interface ScrollListener {

        public void onScrolled(AlarmListScrollView scrollView, int scrollX, int scrollY, boolean animated);
    }
}

/*
 * Stacks action bar views as children, with the last child as the visible top one, and animates
 * both the whole container and the changes between children. The container slides in and out by
 * its own height, upward or downward as set by the direction attribute. Changes between children
 * run a ValueAnimator that drives SlideAnimatorListener, which slides one view away while scaling
 * and fading the other. After each container change, and on every animation frame from API 19 on,
 * updateBarColor passes the container's visible alpha to the StatusBarTinter.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.StatusBarTinter;

/**
 * An animated container view that holds a stack of action bars and slides
 * them in and out in the configured direction.
 */
public class ActionBarView extends FrameLayout {

    /**
     * Both are set by the subclass from resources; isTablet turns off the scale and offset effects
     * on the view behind during child changes.
     */
    int actionBarHeight;
    boolean isTablet;

    private Direction direction;

    /**
     * Set while a removing slide-out runs. It blocks removeTopView until onAnimationEnd or
     * animateIn clears it.
     */
    private boolean animating;
    /**
     * Hidden whenever the container hides or a view is stacked over an existing one.
     */
    private ColorableProgressBar progressToHide;

    private StatusBarTinter barColorManager;

    private static enum Direction {UP, DOWN};

    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);

        // -1 marks a missing attribute. Index 0 is UP and 1 is DOWN; missing or out-of-range
        // values fall back to UP, so a value of 1 gives DOWN and 5 gives UP.
        int directionIndex = -1;
        final TypedArray ta = context.getTheme().obtainStyledAttributes(
          attrs, R.styleable.ActionBarView, defStyleAttrs, 0);
        if (ta != null) {
            try {
                // first attribute of the styleable: the animation direction
                directionIndex = ta.getInteger(0, -1);
            } finally {
                ta.recycle();
            }
        }
        final Direction[] directionValues = Direction.values();
        directionIndex = directionIndex == -1 || directionIndex >= directionValues.length ?
          0 : directionIndex;
        direction = Direction.values()[directionIndex];
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarView(Context context) {
        this(context, null);
    }

    public void setProgressToHide(ColorableProgressBar progressToHide) {
        this.progressToHide = progressToHide;
    }

    /**
     * Hides the container but keeps its children, so a later show brings the same bars back; the
     * animated path runs animateOut(false).
     */
    public void hideKeepingViews(boolean animate) {
        if (animate) {
            animateOut(false);
        } else {
            setVisibility(View.INVISIBLE);
            updateBarColor();
        }

        if (progressToHide != null) {
            progressToHide.hideAnimated();
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Starts one container height off toward the slide direction and fully transparent, so
        // animateIn slides it in from there.
        setTranslationY(direction == Direction.UP ? -getHeight() : getHeight());
        setAlpha(0f);
        animateIn();
        // With alpha just set to 0, this first reports a fraction of 0 to the tinter.
        updateBarColor();
    }

    void animateIn() {
        // Clears the removal guard, so a slide-in started during a removing slide-out re-enables
        // removeTopView. setListener(null) drops the end listener that animateOut may have left on
        // this view's shared ViewPropertyAnimator.
        animating = false;
        animate().setDuration(400).alpha(1f).translationY(0)
                        .setInterpolator(new DecelerateInterpolator()).setListener(null);
        setUpdateListenerSafely(animate(), new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateBarColor();
            }
        });
    }

    void animateOut(final boolean removeViews) {
        // Mirror of animateIn: moves one height toward the direction while fading to 0.
        animate().setDuration(400).alpha(0f)
          .translationY(direction == Direction.UP ? -getHeight() : getHeight())
          .setInterpolator(new AccelerateDecelerateInterpolator())
          .setListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                  animating = false;
                  setVisibility(View.INVISIBLE);
                  // Only the removing calls (hide, and removeTopView with one child) clear the
                  // children; hideKeepingViews keeps them.
                  if (removeViews) removeAllViews();
                  updateBarColor();
              }
          });
        setUpdateListenerSafely(animate(), new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateBarColor();
            }
        });
    }

    public void addTopView(View view, boolean animate) {
        // The last child is the top, visible bar.
        View topView = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        addView(view);
        // Animated stacking: the new view starts transparent and slides in over the old top, which
        // ends up invisible.
        if (topView != null && animate) {
            view.setAlpha(0f);
            animateViewOut(view, topView);
        } else if (topView != null) {
            // Unanimated stacking: the old top is hidden at once and the new view shows
            // immediately.
            topView.setVisibility(INVISIBLE);
        } else {
            // First view: the container itself is shown and slides in if animate is set.
            setVisibility(View.VISIBLE);
            if (animate) {
                setTranslationY(direction == Direction.UP ? -getHeight() : getHeight());
                setAlpha(0f);
                animateIn();
            }
            updateBarColor();
        }

        if (topView != null && progressToHide != null) {
            progressToHide.hideAnimated();
        }
    }

    public void removeTopView() {
        // Only the single-child and hide paths set this flag; slides between children never do.
        if (animating) return;

        final int childCount = getChildCount();
        // Example with three children: child 1 slides back in while child 2 slides away and is
        // removed at the end, leaving two.
        if (childCount > 1) {
            animateViewIn(getChildAt(childCount-2), getChildAt(childCount-1), false);
        } else if (childCount == 1) {
            // Removing the last view hides the whole container and clears it when the slide-out
            // ends.
            animating = true;
            animateOut(true);
        }
    }

    public void hide() {
        animating = true;
        animateOut(true);
    }

    public void swapViews() {
        final int childCount = getChildCount();
        // Brings the bottom child back over the top one, then removes every other child. With four
        // children, removeViews(1, 3) leaves only child 0.
        if (childCount > 1) {
            animateViewIn(getChildAt(0), getChildAt(childCount - 1), true);
        }
    }

    void animateViewOut(final View topView, final View backView) {
        // Runs from 1 to 0, so in SlideAnimatorListener the new top view is 'from' and moves from
        // one height away to rest while fading in, and the old one shrinks toward 0.7 and fades
        // out.
        final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.addUpdateListener(
                new SlideAnimatorListener(
                        topView, backView, getHeight(), direction, isTablet
                ));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden rather than removed, so removeTopView can bring it back later.
                backView.setVisibility(INVISIBLE);
            }
        });
        animator.setDuration(400);
        animator.start();
    }

    void animateViewIn(final View toView, final View fromView, final boolean removeAll) {
        toView.setVisibility(VISIBLE);
        if (!isTablet) {
            // Positions the view before the first update frame; after that SlideAnimatorListener
            // sets its translation on every frame.
            toView.setTranslationY(getHeight());
        }
        // Runs from 0 to 1: fromView, the outgoing top, moves away and fades, while toView grows
        // from 0.7 to full scale and fades in.
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(
                new SlideAnimatorListener(fromView, toView, getHeight(), direction, isTablet));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (removeAll) {
                    final int childCount = getChildCount();
                    removeViews(1, childCount - 1);
                } else {
                    removeView(fromView);
                }
            }
        });
        animator.setDuration(400);
        animator.start();
    }

    private void updateBarColor() {
        if (barColorManager != null) {
            // A hidden container reports 0; during slides the alpha gives a fraction between 0 and
            // 1.
            barColorManager.setOffsetFraction(getVisibility() == VISIBLE ? getAlpha() : 0);
        }
    }

    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public void setBarColorManager(StatusBarTinter barColorManager) {
        this.barColorManager = barColorManager;
        updateBarColor();
    }

    /** ViewPropertyAnimator.setUpdateListener is only available from API 19 on. */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setUpdateListenerSafely(ViewPropertyAnimator animation,
                                         ValueAnimator.AnimatorUpdateListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animation.setUpdateListener(listener);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply alpha by drawing each child with it instead of
        // going through an offscreen layer.
        return false;
    }

    private static class SlideAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

        private boolean isTablet;
        private View from;
        private View to;
        private int distance;
        private Direction direction;

        public SlideAnimatorListener(View from, View to, int distance, Direction direction,
                                     boolean isTablet) {
            this.isTablet = isTablet;
            this.from = from;
            this.to = to;
            this.distance = distance;
            this.direction = direction;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Example for offset 0.5, distance 100 and DOWN: from moves down 50 at alpha 0.5; to
            // sits at scale 0.85 and alpha 0.5, moved up about 16.7. UP flips both signs.
            final float offset = (Float)animation.getAnimatedValue();

            from.setTranslationY(
                    offset * distance * (direction == Direction.DOWN ? 1 : -1));
            from.setAlpha(1f - offset);

            final float scale = 0.7f + 0.3f * offset;
            to.setAlpha(offset);

            // On tablets the view behind only fades.
            if (!isTablet) {
                to.setScaleX(scale);
                to.setScaleY(scale);
                to.setTranslationY(
                        -((1 - offset) * distance) / 3f * (direction == Direction.DOWN ? 1 : -1));
            }
        }
    }
}

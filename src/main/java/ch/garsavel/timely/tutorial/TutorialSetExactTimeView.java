/*
 * Overlay that points an animated hand at the centre of a SetTimeBarView and places a hint text
 * next to it. onLayout takes the touch point from the time bar, places the text below the hand, or
 * above the bar when it would run past the bottom, and recolours the text from the sampler.
 * showText starts a loop that repeats every 3 s: the text and hand fade in, the hand moves and
 * presses, and then both fade out again. hideText stops the loop with fades, while cancelAll stops
 * it at once. The text, hand and both offsets are assigned by the generated subclass before any of
 * this runs.
 */
package ch.garsavel.timely.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.view.InjectableRelativeLayout;
import ch.garsavel.timely.view.ItemCheckListener;
import ch.garsavel.timely.view.SetTimeBarView;

import javax.inject.Inject;

/**
 * Displays the "set exact time" hint in the tutorial
 */
public class TutorialSetExactTimeView extends InjectableRelativeLayout implements ItemCheckListener {

    /**
     * Filled in by the injection adapter; setupText reads the font from it, so it must be set
     * before setupText is called.
     */
    @Inject
    Cache cache;

    /**
     * text, hand, textOffsetY and handOffsetY are assigned by the generated subclass, and most
     * methods here assume text and hand are non-null.
     */
    protected TextView text;
    protected TutorialHandView hand;
    protected int textOffsetY;
    protected int handOffsetY;
    private ColorLookup sampler;

    private ObjectAnimator fadeAnimator;

    private float barY;
    private float barCenterX;

    private SetTimeBarView timeBar;
    private Runnable showRunnable;
    /**
     * Read at the end of each press animation, so a hideText that arrives in the middle of a cycle
     * stops the delayed hide and hand fade-out from being scheduled.
     */
    private boolean visible;
    private Runnable hideRunnable;

    public TutorialSetExactTimeView(Context context) {
        this(context, null);
    }

    public TutorialSetExactTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutorialSetExactTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Recolours immediately, using the text's current left and top as the sampling point.
     */
    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
        applySamplerColor();
    }

    protected void setupText() {
        Typeface gentona = cache.getFonts().getTypeface("NeverSayNever.ttf");
        text.setTypeface(gentona);
        text.setAlpha(0f);
    }

    /**
     * The sampler index comes from the text's top-left position, and the contrast style is
     * computed from the top sample with the bright-text preset; without a sampler the text keeps
     * its colour.
     */
    private void applySamplerColor() {
        if (sampler != null) {
            int samplerIndex = sampler.getIndexAt(text.getLeft(), text.getTop(), 0);
            ColorStyle contrastColors = ContrastColors.computeBackgroundColor(sampler.getTopSample(), samplerIndex, ContrastColors.ColorPreset.TEXT_BRIGHT);
            contrastColors.applyToText(text);
        }
    }

    public void setTimeBar(SetTimeBarView timeBar) {
        this.timeBar = timeBar;
        requestRelayout();
    }

    /**
     * Forces an immediate measure and layout of the parent at its current size, so onLayout picks
     * up the new time bar at once instead of waiting for the next pass; this requires the view to
     * be attached to a ViewGroup and hand to be bound.
     */
    void requestRelayout() {
        ViewGroup parent = (ViewGroup)getParent();
        parent.forceLayout();
        this.forceLayout();
        hand.forceLayout();
        parent.measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.EXACTLY));
        parent.layout(parent.getLeft(), parent.getTop(), parent.getRight(), parent.getBottom());
    }

    public void hideText() {
        visible = false;
        resetAndHide();
    }

    /**
     * Resets first so that a repeated call does not stack a second loop; the first cycle starts
     * after 1000 ms.
     */
    public void showText() {
        visible = true;
        resetAndHide();
        scheduleShow(1000);
    }

    /**
     * The runnable is created once and reused; a run at t=1000 fades in, and its re-post fires
     * again at t=4000, so cycles repeat every 3000 ms until resetAndHide or cancelAll clears it.
     */
    private void scheduleShow(long delay) {
        if (showRunnable == null) {
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    fadeIn();
                    hand.fadeInHand();
                    hand.translateHand(handOffsetY, 0).addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            hand.animatePress().addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The hide is scheduled 1000 ms after the press animation
                                    // ends, and only if the view is still meant to be visible.
                                    if (visible) {
                                        scheduleHide(1000);
                                        hand.scheduleFadeOut(1000);
                                    }
                                }
                            });
                        }
                    });

                    scheduleShow(3000);
                }
            };
        }
        postDelayed(showRunnable, delay);
    }

    /**
     * Stops the loop and starts the fade-outs, but leaves any pending hideRunnable in place; that
     * runnable only fades out again.
     */
    private void resetAndHide() {
        if (showRunnable != null) {
            removeCallbacks(showRunnable);
            showRunnable = null;
        }

        hand.fadeOutHand();
        hand.cancelScaleAnimations();
        fadeOut();
    }

    /**
     * Unlike resetAndHide, this starts no fade, so the text and hand freeze at their current
     * alpha.
     */
    public void cancelAll() {
        if (showRunnable != null) {
            removeCallbacks(showRunnable);
            showRunnable = null;
        }

        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
            hideRunnable = null;
        }

        hand.cancelAnimations();

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Nothing is placed until a time bar has been set; the touch point is the bar's vertical
        // middle, for example getBarY 200 and height 40 give 220.
        if (timeBar != null) {
            barY = timeBar.getBarY() + timeBar.getBarHeight() / 2;
            barCenterX = timeBar.getBarCenterX();
            hand.setTouchPoint(barCenterX, barY);

            // Text is centred horizontally; for example, left 0, right 1080 and width 400 give
            // textX 340.
            int textX = ((left + right) / 2) - (text.getMeasuredWidth() / 2);
            int textY = ((int)barY) + handOffsetY + hand.getHandHeight();
            // For example, barY 220, handOffsetY 30 and hand height 100 give textY 350; with text
            // height 60 and bottom 400 it overflows (410), so it moves above the bar to 220 - 60 -
            // textOffsetY.
            if (textY + text.getMeasuredHeight() > bottom) {
                textY = ((int)barY) - text.getMeasuredHeight() - textOffsetY;
            }

            // The hand gets the full bounds and draws relative to the touch point that was set
            // above.
            hand.layout(left, top, right, bottom);
            text.layout(textX, textY, textX + text.getMeasuredWidth(), textY + text.getMeasuredHeight());
            applySamplerColor();
        }
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        // Only a check change at position 0 causes the text to be recoloured.
        if (position == 0) {
            applySamplerColor();
        }
    }

    private void fadeIn() {
        // The running fade is cancelled and the new one starts from the current alpha, so an
        // interrupted fade carries on smoothly over 400 ms instead of jumping.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }

        fadeAnimator = ObjectAnimator.ofFloat(text, "alpha", text.getAlpha(), 1f);
        fadeAnimator.setDuration(400);
        fadeAnimator.start();
    }

    private void fadeOut() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }

        fadeAnimator = ObjectAnimator.ofFloat(text, "alpha", text.getAlpha(), 0f);
        fadeAnimator.setDuration(400);
        fadeAnimator.start();
    }

    private void scheduleHide(long delay) {
        // A new runnable replaces the reference on each call, so cancelAll can only remove the
        // most recent pending hide.
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                fadeOut();
            }
        };

        postDelayed(hideRunnable, delay);
    }
}

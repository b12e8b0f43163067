/*
 * Compound view that demonstrates a swipe gesture: a hand image slides right, a bar grows with it,
 * and a text fades and slides in, then everything fades out and the demo repeats. The subclass
 * binds the child views and calls init. onPageSelected(0) starts the loop after 500 ms, and each
 * cycle posts the next one and its own fade-out through Runnables kept in fields. resetAnimations
 * cancels every animator and pending Runnable, and it runs on every page change and on detach.
 * Colors come from the background sampler and are reapplied when the sampler is set, when the
 * layout changes, and when item 0 is checked.
 */
package ch.garsavel.timely.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.view.BackgroundThemeChangeRegistry;
import ch.garsavel.timely.view.InjectableRelativeLayout;
import ch.garsavel.timely.view.ItemCheckListener;

import javax.inject.Inject;

public class TutorialSwipeView extends InjectableRelativeLayout implements ItemCheckListener {

    protected TextView text;
    protected ImageView hand;
    protected TutorialSwipeBar swipeBar;
    @Inject
    protected BackgroundThemeChangeRegistry registry;
    @Inject
    Cache cache;

    /**
     * This is the distance the hand travels, and onLayout also uses it as the text's left edge.
     */
    protected int handOffsetX;

    private ColorLookup sampler;

    private ObjectAnimator handMoveAnimator;

    private ObjectAnimator barAnimator;

    private ObjectAnimator handFadeAnimator;

    private ObjectAnimator barFadeAnimator;

    private ObjectAnimator handFadeInAnimator;

    private ObjectAnimator barFadeInAnimator;

    /**
     * This field is non-null only while the fade-out is posted and has not run, so resetAnimations
     * can remove it.
     */
    private Runnable hideRunnable;

    /**
     * This field is non-null only while the next cycle is posted and has not started, so
     * resetAnimations can remove it.
     */
    private Runnable startRunnable;

    private ObjectAnimator textFadeInAnimator;
    private ObjectAnimator textFadeOutAnimator;
    private ObjectAnimator textSlideAnimator;

    /**
     * The text fades in from this alpha and fades back out to it; init sets it to 0.
     */
    private float textStartAlpha;
    /**
     * This is where the next text slide starts. It is set to -text.getLeft() so the text begins at
     * the view's left edge.
     */
    private float textTranslationX;

    public TutorialSwipeView(Context context) {
        this(context, null);
    }

    public TutorialSwipeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutorialSwipeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * text, hand and swipeBar must already be bound, because every step here uses them. The final
     * reset hides the hand and bar and moves the text to its start position.
     */
    protected void init() {
        applyColors();
        text.setTypeface(cache.getFonts().getTypeface("NeverSayNever.ttf"));
        textStartAlpha = 0;
        textTranslationX = 0;
        resetAnimations(true);
    }

    // Fades in the hand, bar and text and moves the hand across; once the hand arrives,
    // everything fades out after a second and the demo is scheduled to repeat.
    private void startAnimationsDelayed(long delay) {
        startRunnable = new Runnable() {
            @Override
            public void run() {
                handFadeInAnimator = fadeIn(hand);
                barFadeInAnimator = fadeIn(swipeBar);
                textFadeInAnimator = ObjectAnimator.ofFloat(text, "alpha", textStartAlpha, 1);
                textFadeInAnimator.setDuration(400).start();
                int width = text.getMeasuredWidth();
                // The slide ends at a twelfth of the text width, using integer division; for
                // example, a width of 240 px ends the slide at a translation of 20 px.
                textSlideAnimator = ObjectAnimator.ofFloat(text, "translationX", textTranslationX, width / 12);
                textSlideAnimator.setDuration(400).start();
                handMoveAnimator = ObjectAnimator.ofFloat(hand, "x", 0, handOffsetX);
                handMoveAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The next cycle is posted 3000 ms after the hand arrives. The fade-out
                        // starts at 1000 ms and lasts 1000 ms, so the demo stays hidden for about
                        // a second before it fades in again.
                        startAnimationsDelayed(3000);
                        hideRunnable = new Runnable() {
                            @Override
                            public void run() {
                                handFadeAnimator = ObjectAnimator.ofFloat(hand, "alpha", 1, 0);
                                handFadeAnimator.setDuration(1000);
                                handFadeAnimator.start();

                                barFadeAnimator = ObjectAnimator.ofFloat(swipeBar, "alpha", 1, 0);
                                barFadeAnimator.setDuration(1000);
                                barFadeAnimator.start();

                                textFadeOutAnimator = ObjectAnimator.ofFloat(text, "alpha", 1, textStartAlpha);
                                textFadeOutAnimator.setDuration(1000);
                                textFadeOutAnimator.start();
                                // The next slide starts from the view's left edge again, not from
                                // where this slide ended.
                                textTranslationX = -text.getLeft();
                                hideRunnable = null;
                            }
                        };
                        postDelayed(hideRunnable, 1000);
                    }
                });
                handMoveAnimator.setDuration(400);
                handMoveAnimator.start();
                // The bar starts a fifth-and-a-bit of the hand's width in and grows by handOffsetX
                // so its end keeps pace with the hand. For example, a 110 px hand gives 20 px, so
                // the bar grows from 20 to handOffsetX + 20.
                float barOffsetX = hand.getWidth() / 5.5f;
                barAnimator = ObjectAnimator.ofFloat(swipeBar, "barWidth", barOffsetX, handOffsetX + barOffsetX);
                barAnimator.setDuration(400);
                barAnimator.start();
                startRunnable = null;
            }
        };
        postDelayed(startRunnable, delay);
    }

    private ObjectAnimator fadeIn(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animator.setDuration(400);
        animator.start();
        return animator;
    }

    /**
     * Listeners are removed before each cancel, because cancel fires onAnimationEnd, and the hand
     * listener would otherwise schedule a new cycle. With alphaZero false, views keep whatever
     * alpha and translation the animations left them at.
     */
    public void resetAnimations(boolean alphaZero) {
        cancelAnimator(handMoveAnimator);
        cancelAnimator(barAnimator);
        cancelAnimator(handFadeAnimator);
        cancelAnimator(barFadeAnimator);
        cancelAnimator(handFadeInAnimator);
        cancelAnimator(barFadeInAnimator);
        cancelAnimator(textFadeInAnimator);
        cancelAnimator(textFadeOutAnimator);
        cancelAnimator(textSlideAnimator);
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
        if (startRunnable != null) {
            removeCallbacks(startRunnable);
            startRunnable = null;
        }
        if (alphaZero) {
            hand.setAlpha(0f);
            swipeBar.setAlpha(0f);
            text.setAlpha(textStartAlpha);
            // After layout, text.getLeft() equals handOffsetX, so this places the text at x = 0.
            textTranslationX = -text.getLeft();
            text.setTranslationX(textTranslationX);
        }
    }

    private void cancelAnimator(ObjectAnimator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registry.unregister(this);
        // Resetting here removes pending Runnables, so no cycle runs after the view leaves the
        // window.
        resetAnimations(true);
    }

    // Picks contrasting colors for text, bar and hand from the background beneath each of them.
    private void applyColors() {
        // Without a sampler, the colors stay as they are.
        if (sampler != null) {
            int offsetX = sampler.getIndexAt(text.getLeft(), text.getTop(), 0);
            ContrastColors.computeBackgroundColor(sampler.getTopSample(), offsetX, ContrastColors.ColorPreset.TEXT_BRIGHT).applyToText(text);
            offsetX = sampler.getIndexAt(swipeBar.getLeft(), swipeBar.getTop(), 0);
            // offsetX is reused here to hold a color, not an index.
            offsetX = ContrastColors.computeBackgroundColor(sampler.getTopSample(), offsetX, ContrastColors.ColorPreset.TEXT_BRIGHT).color;
            // The bar gets the contrast color at alpha 127, which is about half opacity.
            swipeBar.setColor(ColorUtils.withAlpha(offsetX, 127));
            offsetX = sampler.getIndexAt(hand.getLeft(), hand.getTop(), 0);
            offsetX = ContrastColors.computeBackgroundColor(sampler.getTopSample(), offsetX, ContrastColors.ColorPreset.TEXT_BRIGHT).color;
            hand.setColorFilter(offsetX);
        }
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
        applyColors();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int handOffsetX = this.handOffsetX;
        int textHeight = text.getMeasuredHeight();
        int pageHeight = (b - t) / 2;
        // The text's bottom sits a quarter of its height above the vertical middle. For example, a
        // height of 800 and text of 40 give a top of 350 and a bottom of 390.
        int textOffsetY = pageHeight - (int) (textHeight * 1.25f);
        text.layout(handOffsetX, textOffsetY, handOffsetX + text.getMeasuredWidth(), textOffsetY + text.getMeasuredHeight());

        int handOffsetY = pageHeight;
        int handHeight = hand.getMeasuredHeight();
        hand.layout(0, handOffsetY, 0 + hand.getMeasuredWidth(), handOffsetY + handHeight);

        // The bar sits below the middle by a twenty-sixth of the hand height, which lines it up
        // with the hand drawn from the middle.
        int barOffsetY = pageHeight + hand.getMeasuredHeight() / 26;
        swipeBar.layout(0, barOffsetY, r - l, barOffsetY + swipeBar.getMeasuredHeight());

        // Colors are sampled at the children's positions, so they are recomputed only when the
        // layout actually changed.
        if (changed) {
            applyColors();
        }
    }

    @Override
    public void onItemChecked(int index, boolean checked) {
        if (index == 0) {
            applyColors();
        }
    }

    public void onPageSelected(int position) {
        // Every page change stops the demo, and only page 0 restarts it.
        resetAnimations(true);
        if (position == 0) {
            startAnimationsDelayed(500);
        }
    }

}

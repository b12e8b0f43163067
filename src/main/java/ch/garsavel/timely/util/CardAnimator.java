/*
 * Animates a card out of a time bar. animateCardIn first transforms the card, its background and
 * its time text so they sit over the bar. Two animation frames later, animateCardOut returns those
 * transforms to identity over 400 ms while the bar's time text and background move to the card's
 * place and fade out. fadeInView and fadeOutView use the same two-frame pattern to take a view on
 * a hardware layer from a start alpha and scale to target values. Both paths report completion
 * only through the listener's onAnimationEnd.
 */
package ch.garsavel.timely.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ScrollView;

import ch.garsavel.timely.view.CardView;
import ch.garsavel.timely.view.SetTimeBarView;

public class CardAnimator {
    /**
     * Shared decelerating interpolator, used only by fadeOutView; the card animations set none.
     */
    static final Interpolator interpolator = new DecelerateInterpolator(1.2f);

    public static void animateCardIn(final CardView card, final SetTimeBarView timeBar, final ScrollView scrollView, final Animator.AnimatorListener listener, final int leftIndent) {
        card.setAlpha(0);
        card.setVisibility(View.VISIBLE);

        // Bar center in content coordinates. With barY 100, background height 80 (integer half
        // 40), scrollY 200 and corrected top 10, this is 350. A card with top 500 and height 120
        // has center 560, so it starts translated by -210.
        float timebar_center_y = timeBar.getBarY() + timeBar.getBackgroundView().getHeight() / 2 + scrollView.getScrollY() + timeBar.getCorrectedTop();
        final float card_center_y = card.getTop() + card.getHeight() / 2;
        card.setTranslationY(timebar_center_y - card_center_y);

        final float timebar_width = timeBar.getWidth();
        final float card_background_width = card.getBackgroundView().getWidth();
        card.getBackgroundView().setScaleX(timebar_width / card_background_width);

        // The background is stretched to the bar width (a 1000 px bar over an 800 px background
        // gives scaleX 1.25) and shifted left by leftIndent. The bar background is later moved
        // right by the same amount.
        card.getBackgroundView().setTranslationX(-leftIndent);

        final float timebar_background_height = timeBar.getBackgroundView().getHeight();
        final float card_height = card.getHeight();
        card.getBackgroundView().setScaleY(timebar_background_height / card_height);

        final float card_time_size = card.getTimeView().getTextSize();
        final float timebar_time_size = timeBar.getTimeView().getTextSize();
        // The card's time text starts at the bar's text size, so 48 px bar text over 32 px card
        // text gives scale 1.5. The bar's time view pivots at its left offset and top, so its
        // later scale-down keeps that corner fixed.
        float card_to_timebar_time_scale = timebar_time_size / card_time_size;
        card.getTimeView().setScaleX(card_to_timebar_time_scale);
        card.getTimeView().setScaleY(card_to_timebar_time_scale);
        timeBar.getTimeView().setPivotX(timeBar.getTimeView().getLeftOffset());
        timeBar.getTimeView().setPivotY(0);

        // Places the top of the card's time text on the top of the bar's time text, both in
        // content coordinates; the X offset below does the same with left offsets.
        float card_to_timebar_time_y = timeBar.getBarY() + (timeBar.getTimeView().getTopDistance()) + scrollView.getScrollY() + timeBar.getCorrectedTop() - (card.getY() + card.getTimeView().getTop() + card.getTimeView().getTopDistance());
        card.getTimeView().setTranslationY(card_to_timebar_time_y);
        card.getTimeView().setTranslationX(timeBar.getTimeView().getLeftOffset() - card.getLeft() - card.getTimeView().getLeft() - card.getTimeView().getLeftDistance());

        // Disable clipping while the card animates
        card.setClippingEnabled(false);

        // Start the animation two animation frames later
        ViewCompat.postOnAnimation(timeBar, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(timeBar, new Runnable() {
                    @Override
                    public void run() {
                        // The scroll position is read when the second frame runs, turning the card
                        // center into the coordinates used for the bar background's y.
                        animateCardOut(card, timeBar, card_time_size, timebar_time_size, card_background_width, card_height, timebar_width, timebar_background_height, card_center_y - scrollView.getScrollY(), leftIndent, scrollView, listener);
                    }
                });
            }
        });
    }

    private static void animateCardOut(final CardView card, final SetTimeBarView timeBar, float card_time_size, float timebar_time_size, float card_background_width, float card_height, float timebar_width, float timebar_background_height, float card_center_y, int leftIndent, final ScrollView scrollView, final Animator.AnimatorListener listener) {
        // Card translation, background transforms and card time transforms all return to identity
        // over 400 ms, so the card ends at its layout position.
        card.animate().setDuration(400).translationY(0);

        card.getBackgroundView().animate().setDuration(400).translationX(0).scaleX(1).scaleY(1);

        float timebar_to_card_time_scale = card_time_size / timebar_time_size;
        timeBar.getTimeView()
                .animate()
                .setDuration(400)
                .translationX(card.getLeft() + card.getTimeView().getLeft() + card.getTimeView().getLeftDistance() - timeBar.getTimeView().getLeftOffset())
                .y(card.getTop() + card.getTimeView().getTop() + card.getTimeView().getTopDistance() - scrollView.getScrollY() - card.getTimeView().getTopDistance() - timeBar.getCorrectedTop())
                .scaleX(timebar_to_card_time_scale)
                .scaleY(timebar_to_card_time_scale)
                .alpha(0);

        // Only this animation carries the completion listener. It fires once the bar background
        // has moved, scaled to card size (the inverse of the earlier ratios) and faded.
        timeBar.getBackgroundView().animate()
                .setDuration(400)
                .y(card_center_y - timeBar.getBackgroundView().getHeight() / 2 - timeBar.getCorrectedTop())
                .scaleX(card_background_width / timebar_width)
                .scaleY(card_height / timebar_background_height)
                .translationX(leftIndent)
                .alpha(0)
        .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is cleared because a view's ViewPropertyAnimator is reused, so a
                // later animate() on the bar background would otherwise fire this callback again.
                timeBar.getBackgroundView().animate().setListener(null);
                // Restores a center pivot for the bar's time view, which was moved to its left
                // offset and top before the animation.
                timeBar.getTimeView().setPivotX(timeBar.getTimeView().getWidth() / 2);
                timeBar.getTimeView().setPivotY(timeBar.getTimeView().getHeight() / 2);

                // Reclip the card
                card.setClippingEnabled(true);

                listener.onAnimationEnd(animation);
            }
        });

        card.getTimeView().animate()
                .setDuration(400)
                .translationX(0)
                .translationY(0)
                .scaleX(1)
                .scaleY(1);

        // Only a collapsed card is faded from 0 to 1 here; animateCardIn made the card
        // transparent.
        if(!card.isExpanded()) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    card.setAlpha((Float)animation.getAnimatedValue());
                }
            });
            valueAnimator.setDuration(400);
            valueAnimator.start();
        }

        if(timeBar.getTabletAreaSeparator().getVisibility() == View.VISIBLE) {
            timeBar.getTabletAreaSeparator().animate().alpha(0);
        }
    }

    /**
     * Sets the start alpha and minScale on both axes at once. Two frames later, alpha animates to
     * finalValue and scale to scale, and the hardware layer stays on until fadeOutView's end
     * callback removes it.
     */
    public static void fadeInView(final View view, final float minScale, final float scale, final float alpha, final float finalValue, final Animator.AnimatorListener listener) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        view.setAlpha(alpha);
        view.setScaleX(minScale);
        view.setScaleY(minScale);

        // Start the animation two animation frames later
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {
                    @Override
                    public void run() {
                        fadeOutView(view, finalValue, scale, listener);
                    }
                });
            }
        });

    }

    private static void fadeOutView(final View view, float alpha, float scale, final Animator.AnimatorListener listener) {
        view.animate()
                .alpha(alpha)
                .scaleX(scale)
                .scaleY(scale)
                .setInterpolator(interpolator)
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                        listener.onAnimationEnd(animation);
                    }
                });
    }
}

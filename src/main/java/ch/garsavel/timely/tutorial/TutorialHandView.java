/*
 * Shows a hand image and a tap circle and animates a press gesture with them. Layout puts the hand
 * so that its tip point, given by tapTipX and tapTipY inside the image, lands on the touch point,
 * and centres the circle on that tip. The animators and the pending fade-out are kept in fields so
 * cancelAnimations can stop them all and drop their listeners. Callers are expected to set the
 * touch point before layout, then call fadeInHand, translateHand, animatePress and scheduleFadeOut
 * in that order.
 */
package ch.garsavel.timely.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ch.garsavel.timely.view.InjectableRelativeLayout;

public class TutorialHandView extends InjectableRelativeLayout {
    public TutorialHandView(Context context) {
        this(context, null);
    }

    public TutorialHandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutorialHandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected ImageView handImage;

    protected TutorialTapCircleView tapCircle;

    /**
     * Pixel offset of the tip within the hand image: layoutHand subtracts it from the touch point,
     * and the circle placement adds it back.
     */
    protected int tapTipX;
    protected int tapTipY;

    /**
     * Each field holds the latest animator of its kind so it can be cancelled; a new phase
     * replaces it.
     */
    private ObjectAnimator translationAnimator;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator alphaAnimator;

    private float touchX;
    private float touchY;

    /**
     * The fade-out waiting to run, or null once it has run or before any has been scheduled.
     */
    private Runnable hideRunnable;

    /**
     * translationY of the hand when the press began; the scale correction offsets the image from
     * this value.
     */
    private float pressOffsetY;

    /**
     * Starts with the hand fully transparent and the circle fully visible; fadeInHand later brings
     * the hand up.
     */
    protected void resetState() {
        tapCircle.setVisibility(VISIBLE);
        tapCircle.setAlpha(1f);
        tapCircle.setAdditionalAlpha(1f);
        handImage.setAlpha(0f);
    }

    /**
     * Stops all current animations and scheduled tasks
     */
    public void cancelAnimations() {
        // cancelAnimator always returns null, so each field is cleared in the same statement that
        // stops its animator.
        translationAnimator = cancelAnimator(translationAnimator);
        scaleXAnimator = cancelAnimator(scaleXAnimator);
        scaleYAnimator = cancelAnimator(scaleYAnimator);
        alphaAnimator = cancelAnimator(alphaAnimator);
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
        }
        tapCircle.cancelAnimations();
    }

    public void cancelScaleAnimations() {
        scaleXAnimator = cancelAnimator(scaleXAnimator);
        scaleYAnimator = cancelAnimator(scaleYAnimator);
    }

    /**
     * Fade the hand in.
     */
    public void fadeInHand() {
        // Cancelling first keeps a running fade-out from fighting this animator over alpha.
        // Starting from the current alpha avoids a jump when a fade-out is interrupted partway.
        alphaAnimator = cancelAnimator(alphaAnimator);
        alphaAnimator = ObjectAnimator.ofFloat(
                handImage, "alpha", handImage.getAlpha(), 1);
        alphaAnimator.setDuration(400);
        alphaAnimator.start();
        // restore the full alpha of the circle.
        tapCircle.setAdditionalAlpha(1f);
    }

    /**
     * Moves the hand vertically from the start offset to the end offset.
     * @return the started animator.
     */
    public ObjectAnimator translateHand(float handOffsetYStart, float handOffsetYEnd) {
        // Setting the translation first makes the animator start from handOffsetYStart;
        // translateHand(offset, 0) therefore slides the hand from offset back to its laid-out spot
        // in 400 ms.
        handImage.setTranslationY(handOffsetYStart);

        translationAnimator = ObjectAnimator.ofFloat(
                handImage, "translationY", handImage.getTranslationY(),
                handOffsetYEnd);
        translationAnimator.setDuration(400);
        translationAnimator.start();
        return translationAnimator;
    }

    /**
     * Does animations almost simultaneous x scaling and y scaling. Requires
     * the current hand x and y position to be already set through onLayout.
     * @return the started x scaling animator.
     */
    public ObjectAnimator animatePress() {
        // Need to get the current hand position to calculate correct position.
        positionCircle();
        // The circle is placed from getY, which includes any translation, so this must run after
        // translateHand has finished moving the hand.
        pressOffsetY = handImage.getTranslationY();

        // squash hand in x
        scaleXAnimator = ObjectAnimator.ofFloat(handImage, "scaleX", 1f, 0.9f);
        scaleXAnimator.setDuration(400);
        scaleXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The circle animations start at the bottom of the press, just as the hand begins
                // to spring back.
                stopCircleAnimation();
                scaleXAnimator = ObjectAnimator.ofFloat(handImage, "scaleX",
                        0.9f, 1f);
                scaleXAnimator.setDuration(400);
                setCorrection(scaleXAnimator);
                scaleXAnimator.start();
            }
        });
        // Only the X animator carries the correction; the Y animator runs the same values over the
        // same time, so its value stands in for both axes.
        setCorrection(scaleXAnimator);
        scaleXAnimator.start();

        // squash hand in y
        scaleYAnimator = ObjectAnimator.ofFloat(handImage, "scaleY", 1f,
                0.9f);
        scaleYAnimator.setDuration(400);
        scaleYAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scaleYAnimator = ObjectAnimator.ofFloat(handImage, "scaleY",
                        0.9f, 1f);
                scaleYAnimator.setDuration(400);
                scaleYAnimator.start();
            }
        });
        scaleYAnimator.start();

        return scaleXAnimator;
    }

    /**
     * Only stores the point; it takes effect at the next layout pass, which this method does not
     * request.
     */
    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * Fades out the hand together with the circle.
     */
    public void fadeOutHand() {
        alphaAnimator = ObjectAnimator.ofFloat(handImage, "alpha", handImage
                .getAlpha(), 0);
        alphaAnimator.setDuration(400);
        // Keeps the circle in step with the hand: when the hand is at alpha 0.5, the circle's
        // additional alpha is also 0.5.
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                tapCircle.setAdditionalAlpha(alpha);
            }
        });
        alphaAnimator.start();
    }

    /**
     * Schedules the fade out after the given number of milliseconds.
     */
    public void scheduleFadeOut(long delay) {
        // Drops any earlier pending fade-out, so at most one is queued at a time.
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
        }
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                fadeOutHand();
                hideRunnable = null;
            }
        };
        postDelayed(hideRunnable, delay);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout places the children first; the hand and circle positions are then
        // overwritten, the hand first because the circle reads its left and top.
        super.onLayout(changed, l, t, r, b);

        layoutHand();
        layoutCircle();
    }

    private ObjectAnimator cancelAnimator(ObjectAnimator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        return null;
    }

    /**
     * Moves only the vertical position, following the hand's current Y including translation, so
     * that the circle stays on the tip after translateHand.
     */
    private void positionCircle() {
        float circleY = handImage.getY()
                - tapCircle.getMeasuredHeight() / 2f + tapTipY;
        tapCircle.setY(circleY);
    }

    private void layoutHand() {
        // Putting the handview's shadow point at touch.
        int left = (int)touchX - tapTipX;
        // Example: touch point (300, 500) and tip (40, 10) put the image's top-left corner at
        // (260, 490).
        int top = (int)touchY - tapTipY;
        int right = left + handImage.getMeasuredWidth();
        int bottom = top + handImage.getMeasuredHeight();
        handImage.layout(left, top, right, bottom);
    }

    private void layoutCircle() {
        int circleHeight = tapCircle.getMeasuredWidth();
        int circleWidth = tapCircle.getMeasuredHeight();
        // Centres the circle on the tip. Example: image left 260, tip x 40 and a circle 80 wide
        // give a circle left edge of 260.
        int circleXStart = handImage.getLeft()
                - tapCircle.getMeasuredWidth() / 2 + tapTipX;
        int circleYStart = handImage.getTop()
                - tapCircle.getMeasuredHeight() / 2 + tapTipY;
        tapCircle.layout(circleXStart, circleYStart, circleXStart
                + circleHeight, circleYStart + circleWidth);
    }

    private void stopCircleAnimation() {
        tapCircle.startAnimations();
    }

    /**
     * Example: a 200 x 200 image at scale 0.9 is 180 across, so the difference is 20 and the image
     * moves 10 up from pressOffsetY and 10 left. This shift is half of the size lost.
     */
    private void setCorrection(ObjectAnimator scaleHand) {
        // repositions the hand to keep the shadow point constant as hand collapses in
        // and out of the image and is stretched out of the image.
        scaleHand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleTotal = (Float) animation.getAnimatedValue();

                int newWidth = (int) (handImage.getMeasuredHeight()
                        * scaleTotal);
                int newHeight = (int) (handImage.getMeasuredWidth()
                        * scaleTotal);
                int ydiff = handImage.getMeasuredHeight() - newWidth;
                int xdiff = handImage.getMeasuredWidth() - newHeight;

                handImage.setTranslationY(pressOffsetY - ydiff / 2);
                handImage.setTranslationX(-xdiff / 2);
            }
        });
    }

    public int getHandHeight() {
        return handImage.getMeasuredHeight();
    }
}

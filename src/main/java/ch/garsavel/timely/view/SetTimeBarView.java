/*
 * Implements a full-width time bar that the user drags vertically, mapping the bar's top edge
 * linearly onto a day from 0 to 24 hours over the travel distance, which is the view height minus
 * the bar height. Touches go through onTouchEvent: taps above or below the bar step the time by
 * five minutes, a drag moves the bar and rounds the time to the half hour, and release snaps the
 * bar to the nearest of 48 half-hour slots. Every time change funnels through applyTimeWithSource,
 * which stores timeInMillis, formats the label in UTC and notifies listeners, while the dragging
 * and snapping flags hold back the plain change callback until motion ends. The child views and
 * dimension fields are package-private and must be assigned before these methods run. The
 * listeners called without a null check must be set before touch input arrives.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import ch.garsavel.timely.activity.ExtendedBackgroundActivity;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.tutorial.TutorialViewManager;
import ch.garsavel.timely.util.AmPmHelper;
import ch.garsavel.timely.util.SoloAnimationController;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class SetTimeBarView extends RelativeLayout {

    /**
     * Y of the last press inside the bar, compared on each move to decide when the finger has
     * passed touchSlop and a drag begins.
     */
    private float touchDownY;
    /**
     * X of the press that the long-press and intro runnables use to choose which side the glow
     * label slides to.
     */
    private float pressX;
    private boolean dragging;
    /**
     * Finger Y and bar Y captured when a drag starts; the bar follows the finger by their
     * difference, so it keeps its offset from the finger instead of jumping under it.
     */
    private float dragAnchorY;
    private float dragStartBarY;
    /**
     * Current time of day in milliseconds since midnight.
     */
    private int timeInMillis;
    /**
     * True from startIntro until the next lift; only during that window can a lift near the left
     * edge cancel.
     */
    private boolean introActive;
    /**
     * Set when the edge cancel fires so the same lift skips releaseBarListener, then cleared at
     * the end of that lift.
     */
    private boolean cancelled;
    private float lastBarY;
    private Runnable timeChangedListener;
    private Runnable startMoveListener;
    private Runnable releaseBarListener;
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            animateGlowTo(pressX);
        }
    };
    private Runnable releasePressRunnable = new Runnable() {
        @Override
        public void run() {
            timeView.setPressed(false);
        }
    };

    /**
     * While true, intro moves make the label follow the finger horizontally instead of sitting at
     * a fixed side offset.
     */
    private boolean glowAnimating;
    /**
     * Fade limit derived from the finger's X during the intro; the label alpha is the smaller of
     * this and animatedAlpha.
     */
    private float glowAlpha;
    /**
     * Side the glow was last moved to, so moves only re-animate it when the finger crosses the
     * one-third threshold.
     */
    private boolean onRightHalf;

    /**
     * Ends the intro follow mode 400 ms after startIntro: tracking stops, the label fades fully in
     * and moves to the side of the last press.
     */
    private Runnable introRunnable = new Runnable() {
        @Override
        public void run() {
            glowAnimating = false;
            removeCallbacks(introRunnable);
            timeView.animate().alpha(1);
            animateGlowTo(pressX);
        }
    };

    private float animatedAlpha;
    private OnTimeClickListener timeClickListener;
    private OnTimeChangedListener timeChangeListener;
    private OnTimeSnappedListener timeSnappedListener;
    private OnCancelListener cancelListener;
    private int tapTimeout;
    /**
     * Set only while the label texts change, switching requestLayout to its in-place path.
     */
    private boolean updatingTime;
    /**
     * True while the release snap animates, holding back timeChangedListener until the snap lands.
     */
    private boolean snapping;
    private int pressedDuration;

    @Inject
    SoloAnimationController soloAnimationController;

    TimeGlowView timeView;
    View backgroundView;
    View tabletAreaSeparator;

    @Inject
    Cache cache;
    @Inject
    AmPmHelper amPmHelper;

    int fontSize;
    int edgeSlop;
    int topPadding;

    private float touchSlop;
    private TutorialViewManager tutorialController;

    /**
     * BarDrag times are stored rounded to the half hour, Manual times as given.
     */
    public static enum TimeChangeSource {
        BarDrag, Manual
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(int timeInMillis, int roundedTimeInMillis, TimeChangeSource source);
    }

    public interface OnTimeClickListener {
        void onTimeClick();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnTimeSnappedListener {
        void onTimeSnapped(int timeInMillis);
    }

    /**
     * Injection runs first, and the context must be an ExtendedBackgroundActivity because it is
     * cast to one to fetch the tutorial manager.
     */
    public SetTimeBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewInjector.injectView(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
        pressedDuration = ViewConfiguration.getPressedStateDuration();
        tutorialController = ((ExtendedBackgroundActivity)context).getTutorialManager();
    }

    public SetTimeBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetTimeBarView(Context context) {
        this(context, null, 0);
    }

    /**
     * Returns the label to a non-glowing state at the fontSize size, so fontSize must already be
     * loaded.
     */
    void resetTimeView() {
        timeView.setGlowing(false);
        timeView.setTextSize(fontSize);
        timeView.initHighlight();
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public View getTabletAreaSeparator() {
        return tabletAreaSeparator;
    }

    public int getCorrectedTop() {
        return getTop();
    }

    /**
     * Places the bar for the given time and starts the background (and the label when animate is
     * true) from zero alpha; onEnd runs when the background fade ends and must not be null.
     */
    public void showAtTime(int timeInMillis, boolean animate, Runnable onEnd) {
        setTimeInMilis(timeInMillis);
        setVisibility(VISIBLE);
        backgroundView.setScaleX(1);
        backgroundView.setScaleY(1);
        backgroundView.setAlpha(0);
        if (animate) {
            timeView.setAlpha(0);
            timeView.setTranslationX(0);
            timeView.setScaleX(1);
            timeView.setScaleY(1);
        }
        if (tabletAreaSeparator.getVisibility() == View.VISIBLE) {
            tabletAreaSeparator.setAlpha(0);
        }

        animateShow(animate, onEnd);
    }

    void animateShow(boolean animate, final Runnable onEnd) {
        backgroundView.animate().setDuration(400).alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // The listener stays on the view's property animator, so it is cleared here to
                // keep later background animations from running onEnd again.
                backgroundView.animate().setListener(null);
                onEnd.run();
            }
        });

        if (animate) {
            timeView.animate().alpha(1).setDuration(400);
        }

        if (tabletAreaSeparator.getVisibility() == View.VISIBLE) {
            tabletAreaSeparator.animate().alpha(1);
        }
    }

    /**
     * Moves the bar in from a card: the background and label start at the card's position, size
     * and text scale and animate back to their own layout, while the card's parts animate toward
     * the bar. A card 800 wide over a bar 1000 wide starts the background at scaleX 0.8, while the
     * card background grows by 1000 / 800 = 1.25.
     */
    public void transitionFromCard(final CardView card, final ScrollView scrollView, int timeInMillis, final Runnable onEnd) {
        setTimeInMilis(timeInMillis);
        setVisibility(VISIBLE);
        timeView.setAlpha(0);
        backgroundView.setAlpha(0);

        // Saved before the background is displaced so runCardTransition can send both background
        // and label back to this Y.
        lastBarY = getBarY();
        float destWidth = getWidth();
        float cardWidth = card.getBackgroundView().getWidth();
        float destHeight = backgroundView.getHeight();
        float cardHeight = card.getHeight();

        // Calculate new bar position
        float destActualY = getBarY() + getBackgroundView().getHeight() / 2 + scrollView.getScrollY();
        // destY is the bar centre in the same coordinates as the card's top, and origY is the card
        // centre; the card later moves by their difference.
        float destY = getCorrectedTop() + destActualY;
        float origY = card.getTop() + card.getHeight() / 2;

        // Calculate new text position
        final float origTextSize = card.getTimeView().getTextSize();
        float destTextSize = getTimeView().getTextSize();

        // Calculate new x
        float destActualX = (card.getLeft() + card.getRight()) / 2;
        float destX = destActualX - scrollView.getWidth() / 2;

        // Shifts the background so its centre sits on the card centre, taking out this view's top
        // and the scroll offset.
        backgroundView.setTranslationY(origY - getBackgroundView().getHeight() / 2 - getCorrectedTop() - scrollView.getScrollY());
        backgroundView.setScaleX(cardWidth / destWidth);
        backgroundView.setScaleY(cardHeight / destHeight);
        backgroundView.setTranslationX(destX);

        // Scaling around the label's left offset and top keeps the text's starting corner fixed
        // while it is resized to the card's text size.
        timeView.setPivotX(timeView.getLeftOffset());
        timeView.setPivotY(0);
        timeView.setScaleX(origTextSize / destTextSize);
        timeView.setScaleY(origTextSize / destTextSize);
        timeView.setY(
                card.getTop() + card.getTimeView().getTop() + card.getTimeView().getTopDistance() -
                        scrollView.getScrollY() -
                        timeView.getTopDistance() -
                        getCorrectedTop());
        timeView.setTranslationX(
                card.getLeft() + card.getTimeView().getLeft() + card.getTimeView().getLeftDistance() -
                getTimeView().getLeftOffset());

        if (tabletAreaSeparator.getVisibility() == View.VISIBLE) {
            tabletAreaSeparator.setAlpha(0);
        }

        // Clipping is turned off so the card's background and text can draw outside the card while
        // they grow; the card's end listener turns it back on.
        card.setLayerType(View.LAYER_TYPE_NONE, null);

        card.setClippingEnabled(false);

        runCardTransition(card, scrollView, destWidth, cardWidth, destHeight, cardHeight, lastBarY, destY, origY, destTextSize, origTextSize, onEnd, destX);
    }

    /**
     * All parts animate for 400 ms together: the bar background and label return to origTimeY at
     * full size, while the card's background, text and body move and scale onto the bar's
     * geometry.
     */
    void runCardTransition(final CardView card, ScrollView scrollView, float destWidth, float cardWidth, float destHeight, float cardHeight, float origTimeY,
                           float destY, final float origY, float destTextSize, final float origTextSize, final Runnable onEnd, float destX) {
        final int duration = 400;
        backgroundView.animate()
                .setDuration(duration)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .translationX(0)
                .translationY(origTimeY);

        card.getBackgroundView().animate()
                .setDuration(duration)
                .translationX(-destX)
                .scaleX(destWidth / cardWidth)
                .scaleY(destHeight / cardHeight);

        timeView.animate()
                .setDuration(duration)
                .alpha(1)
                .scaleX(1)
                .y(origTimeY)
                .translationX(0)
                .scaleY(1);

        // The target is the bar label's top in scroll content coordinates and the base is the card
        // label's current top, so the card label moves by the difference.
        float origTimeTarget = getBarY() + timeView.getTopDistance() + scrollView.getScrollY() + getCorrectedTop();
        float origTimeBase = card.getY() + card.getTimeView().getTop() + card.getTimeView().getTopDistance();

        card.getTimeView().animate()
                .setDuration(duration)
                .scaleX(destTextSize / origTextSize)
                .scaleY(destTextSize / origTextSize)
                .translationY(origTimeTarget - origTimeBase)
                .translationX(
                    timeView.getLeftOffset() -
                    card.getTimeView().getLeft() -
                            card.getLeft() -
                            card.getTimeView().getLeftDistance());

        card.animate()
                .setDuration(duration)
                .translationY(destY - origY)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the card lands it is reset to its untransformed layout and hidden,
                        // leaving the bar in its place; the label pivot returns to its centre
                        // after the left-top pivot used for the transition.
                        card.animate().setListener(null);

                        card.getBackgroundView().setScaleX(1);
                        card.getBackgroundView().setScaleY(1);
                        card.getBackgroundView().setTranslationX(0);
                        card.getTimeView().setScaleX(1);
                        card.getTimeView().setScaleY(1);
                        card.setTranslationY(0);
                        card.getTimeView().setTranslationX(0);
                        card.getTimeView().setTranslationY(0);
                        card.setClippingEnabled(true);
                        card.setVisibility(INVISIBLE);

                        timeView.setPivotX(timeView.getWidth()/2);
                        timeView.setPivotY(timeView.getHeight()/2);

                        onEnd.run();
                    }
                });

        // A collapsed card also fades from 1 to 0 over the same time, and its alpha is set back to
        // 1 afterwards so it shows normally when made visible again.
        if (!card.isExpanded()) {
            ValueAnimator a = ValueAnimator.ofFloat(1, 0);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    card.setAlpha((Float) valueAnimator.getAnimatedValue());
                }
            });
            a.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    card.setAlpha(1);
                }
            });
            a.setDuration(duration);
            a.start();
        }

        if (tabletAreaSeparator.getVisibility() == View.VISIBLE) {
            tabletAreaSeparator.animate().setDuration(duration).alpha(1f);
        }
    }

    /**
     * Fades label and background out over 400 ms; when the background fade ends the bar becomes
     * INVISIBLE and the listener gets onAnimationEnd with a null animator on a later message, so
     * listeners must not use that argument.
     */
    public void animateHide(final Animator.AnimatorListener listener) {
        final int duration = 400;
        timeView.animate().setDuration(duration).alpha(0);
        backgroundView.animate().setDuration(duration).alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                SetTimeBarView.this.setVisibility(INVISIBLE);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAnimationEnd(null);
                    }
                });
                backgroundView.animate().setListener(null);
            }
        });

        if (tabletAreaSeparator.getVisibility() == View.VISIBLE) {
            tabletAreaSeparator.animate().setDuration(duration).alpha(0);
        }
    }

    public TimeGlowView getTimeView() {
        return timeView;
    }

    /**
     * Moves back to the previous five-minute mark, or a full step when already on one: 10:27
     * (37,620,000 ms) leaves remainder 120,000 and gives 10:25, while exactly 10:25 gives 10:20.
     * At 0 the result is negative and the time stays, but the minus tutorial is dismissed in every
     * case.
     */
    public void stepBackward() {
        int previous = timeInMillis - timeInMillis % (5 * 60 * 1000);

        if (previous == timeInMillis) {
            previous -= (5 * 60 * 1000);
        }

        if (previous >= 0) {
            setTimeInMilis(previous);
            timeSnappedListener.onTimeSnapped(getTimeInMilis());
        }

        tutorialController.dismissTapMinusTutorial();
    }

    /**
     * Moves to the next five-minute mark: 10:27 plus five minutes is 10:32, and dropping the
     * 120,000 ms remainder gives 10:30. Results above 86,400,000 ms are ignored, and the plus
     * tutorial is dismissed regardless.
     */
    public void stepForward() {
        int next = timeInMillis + (5 * 60 * 1000);
        next -= next % (5 * 60 * 1000);

        if (next <= 24 * 3600 * 1000) {
            setTimeInMilis(next);
            timeSnappedListener.onTimeSnapped(getTimeInMilis());
        }

        tutorialController.dismissTapPlusTutorial();
    }

    public void setTimeInMilis(int timeInMilis) {
        applyTime(timeInMilis, true);
    }

    /**
     * With setBarPos the bar goes to the time's fraction of the travel distance (with a 1000 px
     * view and 100 px bar, 6:00 is a quarter of the day and lands at y 225); the same flag decides
     * whether the change listener is told.
     */
    public void applyTime(int timeInMilis, boolean setBarPos) {
        if (setBarPos) {
            float newBarY = (timeInMilis / (float) (24 * 3600 * 1000)) * (getHeight() - backgroundView.getHeight());
            setBarY(newBarY);
        }

        applyTimeWithSource(timeInMilis, TimeChangeSource.Manual, setBarPos);
    }

    public int getTimeInMilis() {
        return timeInMillis;
    }

    /**
     * Starts a drag without a real touch: the anchor is the bar centre in parent coordinates and
     * dragging is already true, so the next moves shift the bar directly. The label starts hidden
     * and shrunk and fades in through setAnimateAlpha, while glowAnimating makes it follow the
     * finger until introRunnable ends that mode.
     */
    public void startIntro(float barY) {
        introActive = true;
        touchDownY = getCorrectedTop() + barY + backgroundView.getHeight() / 2;
        dragAnchorY = touchDownY;
        setBarY(barY);
        dragStartBarY = barY;
        dragging = true;
        glowAnimating = true;

        timeView.setAlpha(0);
        timeView.setScaleX(0.75f);
        timeView.setScaleY(0.75f);
        timeView.setKernFactor(0);

        ObjectAnimator a = ObjectAnimator.ofFloat(this, "animateAlpha", 0, 1);
        a.setDuration(400);
        a.start();
        postDelayed(introRunnable, 400);
    }

    /**
     * Property setter driven by the animateAlpha ObjectAnimator in startIntro; the label alpha
     * never exceeds glowAlpha.
     */
    public void setAnimateAlpha(float alpha) {
        this.animatedAlpha = alpha;
        timeView.setAlpha(Math.min(animatedAlpha, glowAlpha));
    }

    /**
     * Side offset of the shifted glow, e.g. 200 px on a 1050 px bar.
     */
    private float getDesiredTranslationX() {
        return backgroundView.getWidth() / 5.25f;
    }

    /**
     * Shrinks the label and slides it away from the finger: left when the finger is past the
     * threshold, otherwise right.
     */
    private void animateGlowTo(float x) {
        float desiredTranslationX = getDesiredTranslationX();
        onRightHalf = isPastGlowCenter(x);
        timeView.animate().translationX(onRightHalf ? -desiredTranslationX : desiredTranslationX).scaleX(0.75f).scaleY(0.75f);
        animateKernOut();
    }

    void animateKernOut() {
        ObjectAnimator.ofFloat(timeView, "kernFactor", timeView.getKernFactor(), 0).start();
    }

    void restoreGlow() {
        timeView.animate().translationX(0).scaleX(1).scaleY(1).alpha(1);
        animateKernIn();
    }

    void animateKernIn() {
        ObjectAnimator.ofFloat(timeView, "kernFactor", timeView.getKernFactor(), 1).start();
    }

    /**
     * The threshold lies a third of the way across the label: with offsets 100 and 400 it is 200,
     * so x of 200 or more counts as past it.
     */
    private boolean isPastGlowCenter(float x) {
        float glowLeft = timeView.getLeftOffset();
        return (x >= glowLeft + (timeView.getRightOffset() - glowLeft) / 3.0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only presses within the bar's vertical span start a bar gesture.
            if (event.getY() >= getBarY() && event.getY() <= getBarY() + backgroundView.getHeight()) {
                touchDownY = event.getY();

                removeCallbacks(releasePressRunnable);
                removeCallbacks(longPressRunnable);

                // A press on the label may be a tap, so moving the glow aside waits for
                // tapTimeout; elsewhere it moves at once and the move-start listener fires.
                if (isTouchOnGlow(event)) {
                    pressX = event.getX();
                    postDelayed(longPressRunnable, tapTimeout);
                } else {
                    animateGlowTo(event.getX());
                    if (startMoveListener != null) {
                        startMoveListener.run();
                    }
                }
            } else if (event.getY() < getBarY()) {
                // Presses above or below the bar step the time and return false, so this view gets
                // no further events from that gesture.
                stepBackward();
                return false;
            } else if (event.getY() > getBarY() + backgroundView.getHeight()) {
                stepForward();
                return false;
            } else {
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            float y = event.getY();

            // A drag begins once the finger is more than touchSlop from touchDownY; the glow is
            // pushed aside here only if the label is still at full scale, otherwise the long press
            // already did it.
            if (!dragging && Math.abs(touchDownY - y) > touchSlop) {
                dragging = true;
                dragAnchorY = y;
                dragStartBarY = getBarY();

                if (timeView.getScaleX() == 1) {
                    removeCallbacks(longPressRunnable);
                    animateGlowTo(event.getX());
                }
            }

            if (dragging) {
                // The bar follows the finger delta from the drag start, clamped to 0 through
                // height minus bar height, and the time is derived from the clamped position.
                float barY = y - dragAnchorY + dragStartBarY;
                if (barY < 0) {
                    barY = 0;
                } else if (barY > getHeight() - backgroundView.getHeight()) {
                    barY = getHeight() - backgroundView.getHeight();
                }

                setBarY(barY);
                updateTimeFromBar(barY);

                if (glowAnimating) {
                    pressX = event.getX();
                    // In intro follow mode the label tracks the finger's X divided by 1.8 and
                    // glowAlpha rises with it: with a 900 px bar and main width 160, x 400 gives
                    // (400 - 100) / 900 * 3 = 1.
                    timeView.setTranslationX(event.getX() / 1.8f - timeView.getMainWidth() / 2 - timeView.getNormalizedLeftOffset());
                    glowAlpha = Math.min(Math.max((event.getX() - timeView.getMainWidth() / 1.6f) / (float) backgroundView.getWidth() * 3, 0), 1);
                    // Once the label is right of the left side offset, follow mode ends and the
                    // label is pinned at that offset with full alpha.
                    if (timeView.getTranslationX() > -getDesiredTranslationX()) {
                        glowAnimating = false;
                        removeCallbacks(introRunnable);
                        glowAlpha = 1;
                        timeView.setTranslationX(-getDesiredTranslationX());
                    }

                    // A press beyond the first third of the bar cancels the pending intro end, so
                    // follow mode lasts until the pin above or the lift.
                    if (pressX > backgroundView.getWidth() / 3) {
                        removeCallbacks(introRunnable);
                    }
                    timeView.setAlpha(Math.min(animatedAlpha, glowAlpha));
                } else if (onRightHalf != isPastGlowCenter(event.getX())) {
                    animateGlowTo(event.getX());
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A lift or cancel always ends follow mode and any pending long press before exactly
            // one of the outcomes below is chosen.
            glowAlpha = 1;

            removeCallbacks(longPressRunnable);
            glowAnimating = false;
            removeCallbacks(introRunnable);

            // A lift near the left edge during the intro, while no solo animation runs, cancels:
            // the label slides off to the left and cancelled suppresses the release listener.
            if (event.getX() < edgeSlop && introActive && soloAnimationController.isIdle()) {
                cancelListener.onCancel();
                timeView.animate().translationX(-getWidth());
                cancelled = true;
            } else if (dragging) {
                // The drag already stored the half-hour-rounded time, so the snapped listener gets
                // that value while the bar animates to the matching slot; a touch at the bar
                // centre is also passed to the activity.
                animateSnapBar();
                ((MainActivity) getContext()).sendTouchEvent(new PointF(getWidth() / 2.0f,  getBarY() + backgroundView.getHeight() / 2.0f + getCorrectedTop()), 2, false);
                restoreGlow();
                timeSnappedListener.onTimeSnapped(getTimeInMilis());
            } else if (isTouchOnGlow(event) && timeView.getScaleX() == 1) {
                // A tap on the full-scale label shows the pressed state for the system pressed
                // duration and reports a click.
                timeView.setPressed(true);
                postDelayed(releasePressRunnable, pressedDuration);
                timeClickListener.onTimeClick();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Other taps on the bar step toward the nearer end of the day only within two
                // hours of it (1:30 steps back to 1:25), and the glow the press moved aside is
                // restored.
                if (timeInMillis <= 2 * 3600 * 1000) {
                    stepBackward();
                } else if (timeInMillis >= 22 * 3600 * 1000) {
                    stepForward();
                }
                restoreGlow();
            }

            // Gesture state is reset on every lift; the release listener fires for lifts off the
            // label unless this lift cancelled.
            dragging = false;
            introActive = false;

            if (!isTouchOnGlow(event) && releaseBarListener != null && !cancelled) {
                releaseBarListener.run();
            }

            cancelled = false;
        }
        return true;
    }

    private boolean isTouchOnGlow(MotionEvent event) {
        return event.getX() > timeView.getLeftOffset() && event.getX() < timeView.getRightOffset();
    }

    @SuppressWarnings("ResourceType")
    void animateSnapBar() {
        // Animates the bar linearly over 200 ms from its position to the nearest half-hour slot,
        // updating the time each frame; snapping keeps timeChangedListener silent until the end,
        // where the final position is applied once more with the flag cleared.
        snapping = true;
        ValueAnimator a = ValueAnimator.ofFloat(0, 1);
        // The centre pivot makes the squeeze shrink the bar evenly from top and bottom.
        backgroundView.setPivotY(backgroundView.getHeight()/2);

        final float startY = getBarY();
        final float snapY = snapBarY(startY);

        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float fraction = valueAnimator.getAnimatedFraction();
                final float seekY = startY * (1 - fraction) + snapY * fraction;
                setBarY(seekY);
                updateTimeFromBar(seekY);
                // Squeeze the bar during the first half of the snap and expand it again in the second half
                if (fraction < 0.5f) {
                    // Scale falls to 0.75 at the midpoint (0.875 at fraction 0.25) and returns to
                    // 1 at the end.
                    backgroundView.setScaleY(1 - fraction / 2);
                } else {
                    backgroundView.setScaleY(fraction/2 + 0.5f);
                }
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                snapping = false;
                updateTimeFromBar(snapY);
            }
        });
        a.setInterpolator(new LinearInterpolator());
        a.setDuration(200);
        a.start();
    }

    /**
     * Background and label move together, so getBarY, read from the background, also reflects the
     * label.
     */
    public void setBarY(float y) {
        backgroundView.setY(y);
        timeView.setY(y);
        lastBarY = y;
    }

    public float getBarY() {
        return backgroundView.getY();
    }

    public int getBarHeight() {
        return backgroundView.getMeasuredHeight();
    }

    public int getBarCenterX() {
        return (backgroundView.getRight() + backgroundView.getLeft()) / 2;
    }

    private static final int STEP_HEIGHT = 30 * 60 * 1000;

    // Snaps the bar position to the nearest half hour
    private float snapBarY(float y) {
        // The travel distance holds 48 half-hour slots: with 900 px of travel, y 230 is slot
        // 12.27, which rounds to 12 and maps back to 225.
        return (Math.round(y / (getHeight() - backgroundView.getHeight()) * (24 * 3600 * 1000 / STEP_HEIGHT)) / (float) (24 * 3600 * 1000 / STEP_HEIGHT)) * (getHeight() - backgroundView.getHeight());
    }

    private void updateTimeFromBar(float y) {
        // Inverse of the placement in applyTime: y 230 of 900 gives 22,080,000 ms (6:08), which
        // applyTimeWithSource rounds to 6:00 for a drag.
        int timeInMilis = (int) (y / (getHeight() - backgroundView.getHeight()) * (24 * 3600 * 1000));

        applyTimeWithSource(timeInMilis, TimeChangeSource.BarDrag, true);
    }

    /**
     * Rounds to the nearest 1,800,000 ms: 22,080,000 is 12.27 half hours and becomes 21,600,000.
     */
    public int roundToHalfHour(int timeInMilis) {
        return (int) (Math.round(timeInMilis / 1000.0f / 1800.0f) * 1000.0f * 1800.0f);
    }

    /**
     * The listener receives both raw and rounded values although only one is stored, and only when
     * updateClock is set. updatingTime brackets setTexts so layout requests from the label take
     * the in-place path.
     */
    private void applyTimeWithSource(int timeInMilis, TimeChangeSource source, boolean updateClock) {
        int timeToApply;
        int rounded = roundToHalfHour(timeInMilis);

        if (source == TimeChangeSource.BarDrag) {
            timeToApply = rounded;
        } else {
            timeToApply = timeInMilis;
        }

        timeInMillis = timeToApply;
        if (timeChangeListener != null && updateClock) {
            timeChangeListener.onTimeChanged(timeInMilis, rounded, source);
        }
        updatingTime = true;
        DateTime time = toLocalTime(timeToApply);
        timeView.setTexts(amPmHelper.formatHourMinute(time), amPmHelper.formatAmPm(time));
        updatingTime = false;

        if (!dragging && !snapping) {
            timeChangedListener.run();
        }
    }

    @Override
    public void requestLayout() {
        // While the time text is updated, lay out in place instead of requesting a full layout pass
        if (updatingTime) {
            // Measures exactly to the current size and lays out at the current bounds, so a label
            // change does not ask the parent for a new layout.
            forceLayout();
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        } else {
            super.requestLayout();
        }
    }

    /**
     * The milliseconds are an offset from midnight in UTC, so 21,600,000 formats as 6:00 whatever
     * the device's zone.
     */
    private DateTime toLocalTime(int timeInMilis) {
        return new DateTime(timeInMilis, org.joda.time.DateTimeZone.UTC);
    }

    public void setListener(OnTimeChangedListener listener) {
        this.timeChangeListener = listener;
    }

    public void setOnTimeClickListener(OnTimeClickListener listener) {
        this.timeClickListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnTimeChangedListener(Runnable listener) {
        this.timeChangedListener = listener;
    }

    public void setOnReleaseBarListener(Runnable listener) {
        this.releaseBarListener = listener;
    }

    public void setOnStartMoveBarListener(Runnable startMoveListener) {
        this.startMoveListener = startMoveListener;
    }

    public void setOnTimeSnappedListener(OnTimeSnappedListener listener) {
        this.timeSnappedListener = listener;
    }

    /**
     * Declaring no overlapping content lets alpha changes on this view skip an offscreen buffer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}

/*
 * Shows an animated tutorial over a screen with a time bar: one region above the bar and one below
 * it, each with a text and a sign, plus a hand image and a feedback circle that pulse on whichever
 * side still needs teaching. onLayout places the regions around the bar, decides whether each
 * side's text fits and computes the hand's resting Y for each side. Repeating posted runnables
 * then press the hand, flash the regions and move the hand between the sides. Show and hide
 * animate a reveal level that the other fades use. The needs flags must be set before attaching.
 */
package ch.garsavel.timely.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.view.BackgroundThemeChangeRegistry;
import ch.garsavel.timely.view.InjectableRelativeLayout;
import ch.garsavel.timely.view.ItemCheckListener;
import ch.garsavel.timely.view.SetTimeBarView;

import javax.inject.Inject;

public class TutorialTapView extends InjectableRelativeLayout implements ItemCheckListener {

    @Inject
    protected BackgroundThemeChangeRegistry registry;

    @Inject
    Cache cache;

    /**
     * The circle drawn at the hand's fingertip; its animation restarts halfway through each press.
     */
    protected TutorialTapCircleView circleView;

    /**
     * The region above the time bar, holding the minus sign and its text; tapArea2 is the matching
     * region below the bar with the plus sign. The regions' own alpha is driven only by the flash
     * pulse, while their texts follow the reveal level.
     */
    protected View tapArea1;

    protected View tapArea2;

    protected TextView tapArea1Text;

    protected TextView tapArea1Minus;

    protected TextView tapArea2Plus;

    protected TextView tapArea2Text;

    protected ImageView handView;

    /**
     * Pixel sizes filled in by the subclass from resources. tipX and tipY give the fingertip's
     * offset from the hand image's top-left corner, and the circle is centred there.
     */
    protected int tapPadding, tipX, handYOffset, handXOffset, tipY, bottomPadding;

    private SetTimeBarView timeBar;
    /**
     * atTop says which side the hand belongs to, true for the minus side. It flips as soon as a
     * move starts, so during a move it names the destination. minusFits and plusFits record
     * whether each side's text and sign fitted at the last layout.
     */
    private boolean atTop, minusFits, plusFits;
    /**
     * The hand's Y positions for the minus and plus sides, recomputed on each layout that has a
     * bar.
     */
    private float topY, bottomY;
    private ColorLookup sampler;
    /**
     * The reveal level, from 0 to 1, animated by show and hide. The texts, hand and circle take it
     * directly, and the flash pulse is scaled by it.
     */
    private float additionalAlpha;
    /**
     * firstLayout lets the initial hand side be chosen once. canReveal is cleared after a full
     * show and set again by a hide, so a second show needs a hide in between.
     */
    private boolean firstLayout = true, canReveal = true;
    private boolean needsPlusTutorial, needsMinusTutorial;

    /**
     * A non-null show, hide or move animator means that stage is running or pending, so these
     * fields also act as guards.
     */
    private ObjectAnimator showAnimator, hideAnimator, scaleXAnimator, scaleYAnimator, moveAnimator;
    private ValueAnimator fadeAnimator;
    /**
     * The runnables are created lazily and reused each time they reschedule themselves;
     * stopAnimations nulls them, so the next start builds fresh ones.
     */
    private Runnable pulseRunnable, fadeRunnable, revealRunnable;

    public TutorialTapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TutorialTapView(Context context) {
        this(context, null);
    }

    public TutorialTapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Besides setting the font, this puts the hand on the minus side. It reads the injected cache,
     * so injection must already have run.
     */
    protected void applyTypeface() {
        Typeface typeface = cache.getFonts().getTypeface("NeverSayNever.ttf");
        tapArea1Text.setTypeface(typeface);
        tapArea2Text.setTypeface(typeface);
        tapArea1Minus.setTypeface(typeface);
        tapArea2Plus.setTypeface(typeface);
        atTop = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering and starting here are paired with unregistering and stopping on detach, so
        // the pulse runnables do not keep firing for a detached view.
        registry.register(this);
        startAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registry.unregister(this);
        stopAnimations();
    }

    /**
     * startAnimations reads both flags when the view is attached, so they take effect only if set
     * before then; fadeOutPlusTutorial clears this one with an animation.
     */
    public void setNeedsPlusTutorial(boolean needsPlusTutorial) {
        this.needsPlusTutorial = needsPlusTutorial;
    }

    public void setNeedsMinusTutorial(boolean needsMinusTutorial) {
        this.needsMinusTutorial = needsMinusTutorial;
    }

    /**
     * Resets the visible state before the pulses begin. Both regions start transparent for the
     * flash pulse, the texts are shown only for the sides that need teaching, and the reveal level
     * is zero, so nothing appears until startShowAnimation raises it.
     */
    private void startAnimations() {
        tapArea1.setAlpha(0f);
        tapArea2.setAlpha(0f);
        if (needsMinusTutorial) {
            tapArea1Text.setAlpha(1f);
            tapArea1Minus.setAlpha(1f);
        } else {
            tapArea1Text.setAlpha(0f);
            tapArea1Minus.setAlpha(0f);
        }

        if (needsPlusTutorial) {
            tapArea2Text.setAlpha(1f);
            tapArea2Plus.setAlpha(1f);
        } else {
            tapArea2Text.setAlpha(0f);
            tapArea2Plus.setAlpha(0f);
        }
        handView.setScaleX(1f);
        handView.setScaleY(1f);
        additionalAlpha = 0f;
        // The first flash comes after 2 s and the first press after 3 s; after that each repeats
        // at its own period.
        scheduleScalePulse(3000);
        scheduleFadePulse(2000);
    }

    /**
     * Each run shrinks the hand to 90% over 400 ms and grows it back over 400 ms. Between the two
     * halves the circle animation restarts, and after the second half the hand may move to the
     * other side. Nothing is posted once no tutorial is needed, which ends the cycle.
     */
    private void scheduleScalePulse(long delay) {
        if (!needsAnyTutorial()) {
            return;
        }
        if (pulseRunnable == null) {
            pulseRunnable = new Runnable() {
                @Override
                public void run() {
                    // contract and expand the hand horizontally
                    scaleXAnimator = ObjectAnimator.ofFloat(handView, "scaleX", 1f, .9f);
                    scaleXAnimator.setDuration(400);
                    scaleXAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            resetCircle();
                            scaleXAnimator = ObjectAnimator.ofFloat(handView, "scaleX", .9f, 1f);
                            scaleXAnimator.setDuration(400);
                            scaleXAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    continueHandCycle();
                                }
                            });
                            // Only the scaleX animators carry the position correction; the scaleY
                            // animators use the same values and timing, so one correction covers
                            // both axes.
                            setCorrection(scaleXAnimator);
                            scaleXAnimator.start();
                        }
                    });
                    setCorrection(scaleXAnimator);
                    scaleXAnimator.start();

                    // contract and expand the hand vertically
                    scaleYAnimator = ObjectAnimator.ofFloat(handView, "scaleY", 1f, .9f);
                    scaleYAnimator.setDuration(400);
                    scaleYAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            scaleYAnimator = ObjectAnimator.ofFloat(handView, "scaleY", .9f, 1f);
                            scaleYAnimator.setDuration(400);
                            scaleYAnimator.start();
                        }
                    });
                    scaleYAnimator.start();

                    // The next press is posted as this one starts, so presses begin 3000 ms apart.
                    // The 800 ms press and a following 1000 ms move both finish within that gap.
                    scheduleScalePulse(3000);
                }
            };
        }
        postDelayed(pulseRunnable, delay);
    }

    /**
     * Flashes the regions of the needed sides: the pulse value rises from 0 to .5 over 400 ms and
     * falls back over 400 ms, every 2000 ms.
     */
    private void scheduleFadePulse(long delay) {
        if (!needsAnyTutorial()) {
            return;
        }
        if (fadeRunnable == null) {
            fadeRunnable = new Runnable() {
                @Override
                public void run() {
                    // flash the two tap areas
                    fadeAnimator = ValueAnimator.ofFloat(0f, .5f);
                    fadeAnimator.setDuration(400);
                    fadeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            fadeAnimator = ValueAnimator.ofFloat(.5f, 0f);
                            fadeAnimator.setDuration(400);
                            setUpdateListener(fadeAnimator);
                            fadeAnimator.start();
                        }
                    });
                    setUpdateListener(fadeAnimator);
                    fadeAnimator.start();
                    scheduleFadePulse(2000);
                }
            };
        }
        postDelayed(fadeRunnable, delay);
    }

    /**
     * A region's alpha is the pulse value times the reveal level, e.g. 0.5 × 0.6 = 0.3 at the peak
     * of a flash during a partial reveal. Sides no longer needed are left alone, so their own
     * fade-out is not overwritten.
     */
    private void setUpdateListener(ValueAnimator animator) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (needsMinusTutorial) {
                    tapArea1.setAlpha(additionalAlpha * value);
                }
                if (needsPlusTutorial) {
                    tapArea2.setAlpha(value * additionalAlpha);
                }
            }
        });
    }

    public void stopAnimations() {
        // remove this runnable from the message queue so that it will not be executed
        if (pulseRunnable != null) {
            removeCallbacks(pulseRunnable);
            pulseRunnable = null;
        }
        if (fadeRunnable != null) {
            removeCallbacks(fadeRunnable);
            fadeRunnable = null;
        }
        // Listeners are removed before each cancel, so no end callback starts the next stage, such
        // as a move after a press. For that reason the fields those callbacks would clear are
        // cleared here.
        cancelAnimator(scaleXAnimator);
        cancelAnimator(scaleYAnimator);
        cancelAnimator(showAnimator);
        // While a reveal is still waiting, the placeholder show animator is kept, so another
        // startShowAnimation does not post a second reveal.
        if (revealRunnable == null) {
            showAnimator = null;
        }
        cancelAnimator(hideAnimator);
        hideAnimator = null;
        cancelAnimator(fadeAnimator);
        cancelAnimator(moveAnimator);
        moveAnimator = null;
        circleView.cancelAnimations();
    }

    /**
     * A null animator means that stage never started, so there is nothing to cancel.
     */
    private void cancelAnimator(ValueAnimator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    /**
     * Keeps the hand at its resting position while it is scaled: each frame sets the translation
     * so the hand sits at its side's Y, pulled up and left by half the size lost. For a hand 100
     * px high and 80 px wide at 0.9, h = 90 and w = 72, so it moves up 5 px and left 4 px. The
     * division is integer, so odd differences round toward zero.
     */
    private void setCorrection(ObjectAnimator animator) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                int h = (int) (handView.getMeasuredHeight() * value);
                int w = (int) (handView.getMeasuredWidth() * value);
                int yDiff = handView.getMeasuredHeight() - h;
                int xDiff = handView.getMeasuredWidth() - w;
                // Translation is measured from the laid-out top, so subtracting getTop turns the
                // resting Y into the same translation that setY would produce.
                float y = (atTop ? topY : bottomY) - handView.getTop();
                handView.setTranslationY(y - yDiff / 2);
                handView.setTranslationX(- xDiff / 2);
            }
        });
    }

    private void resetCircle() {
        circleView.startAnimations();
    }

    /**
     * Ending a running move first matters: end() runs the move's end listener, which snaps the
     * hand to the old destination, and only afterwards are the side and position overwritten here.
     */
    private void setHandAtTop(boolean top) {
        if (moveAnimator != null) {
            moveAnimator.end();
        }
        atTop = top;
        handView.setY(atTop ? topY : bottomY);
        positionCircle();
    }

    /**
     * The hand moves down only when the plus side is needed and either fits or is the only side
     * needed; moving up follows the same rule for minus. For example, at the top with both sides
     * needed and the plus side too short, the hand stays where it is.
     */
    private void continueHandCycle() {
        // animate the hand moving to either the top or the bottom
        if (atTop) {
            if (needsPlusTutorial && (plusFits || !needsMinusTutorial)) {
                animateHandY(topY, bottomY);
            }
        } else {
            if (needsMinusTutorial && (minusFits || !needsPlusTutorial)) {
                animateHandY(bottomY, topY);
            }
        }
    }

    /**
     * At most one move runs at a time. atTop is flipped right after start, so during the 1000 ms
     * the correction and the layout treat the destination as the hand's side, and the end listener
     * snaps exactly onto it.
     */
    private void animateHandY(float from, float to) {
        if (moveAnimator != null) {
            return;
        }
        moveAnimator = ObjectAnimator.ofFloat(handView, "y", from, to);
        moveAnimator.setDuration(1000);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The circle follows the hand on every frame of the move.
                positionCircle();
            }
        });
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                moveAnimator = null;
                if (atTop) {
                    handView.setY(topY);
                } else {
                    handView.setY(bottomY);
                }
                positionCircle();
            }
        });
        moveAnimator.start();
        atTop = !atTop;
    }

    /**
     * Puts the circle's vertical centre at the fingertip: hand Y 430, tipY 20 and circle height 80
     * give circle Y 410.
     */
    private void positionCircle() {
        float circleY = handView.getY() - circleView.getMeasuredHeight() / 2f + tipY;
        circleView.setY(circleY);
    }

    /**
     * For each side, the sampler's colour index at the text's top-left corner is turned into a
     * contrasting bright text style, which is applied to that side's text and sign. Nothing
     * happens until setSampler supplies a sampler.
     */
    private void updateTextColors() {
        if (sampler != null) {
            int index = sampler.getIndexAt(tapArea1Text.getLeft(), tapArea1Text.getTop(), 0);
            ColorStyle textStyle = ContrastColors.computeBackgroundColor(sampler.getTopSample(), index, ContrastColors.ColorPreset.TEXT_BRIGHT);
            textStyle.applyToText(tapArea1Text);
            textStyle.applyToText(tapArea1Minus);
            index = sampler.getIndexAt(tapArea2Text.getLeft(), tapArea2Text.getTop(), 0);
            textStyle = ContrastColors.computeBackgroundColor(sampler.getTopSample(), index, ContrastColors.ColorPreset.TEXT_BRIGHT);
            textStyle.applyToText(tapArea2Text);
            textStyle.applyToText(tapArea2Plus);
        }
    }

    /**
     * If a hide is running, the new bar is used on the layout requested when the hide ends;
     * otherwise the layout is redone at once.
     */
    public void setTimeBar(SetTimeBarView bar) {
        timeBar = bar;
        if (hideAnimator != null) {
            // wait until the hide animation has finished to start laying things out again
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    requestLayout();
                }
            });
        } else {
            requestRelayout();
        }
    }

    /**
     * Measures the parent at exactly its current size and lays it out in its current bounds, so
     * onLayout runs now with the new bar rather than on a later frame. The view must have a
     * ViewGroup parent.
     */
    void requestRelayout() {
        // force an immediate measure and layout pass of the parent
        ViewGroup parent = (ViewGroup) getParent();
        parent.forceLayout();
        forceLayout();
        parent.measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.EXACTLY));
        parent.layout(parent.getLeft(), parent.getTop(), parent.getRight(), parent.getBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Until a time bar is supplied only the default layout applies, and topY, bottomY and the
        // fit flags keep their previous values.
        if (timeBar == null) {
            return;
        }
        // The bar's top and bottom split the view: the minus region ends tapPadding above the bar,
        // and the plus region starts tapPadding below it.
        int topBarY = (int) timeBar.getBarY();
        int bottomBarY = (int) timeBar.getBarY() + timeBar.getBarHeight();

        // layout the parent views of each side of the tutorial
        tapArea1.layout(tapPadding + l,
                t + tapPadding,
                r - tapPadding,
                topBarY - tapPadding);
        tapArea2.layout(l + tapPadding,
                bottomBarY + tapPadding,
                r - tapPadding,
                b - tapPadding);
        // center the explanatory text
        layoutAbove(tapArea1Minus, tapArea1, tapArea1Text.getMeasuredHeight() + bottomPadding);
        layoutOnTop(tapArea2Plus, tapArea2);
        // The minus sign was raised by the text's height plus bottomPadding, so putting the text
        // under it ends the pair bottomPadding above the region's bottom. With bottom 500, text
        // 40, padding 20 and sign 60, the sign spans 380–440 and the text 440–480.
        layoutBelow(tapArea1Text, tapArea1Minus);
        layoutBelow(tapArea2Text, tapArea2Plus);

        // calculate whether side will fit
        minusFits = updateVisibility(tapArea1Text, tapArea1Minus, tapArea1);
        // updateVisibility reads heights from the layout just done, so it must follow the
        // placement calls above.
        plusFits = updateVisibility(tapArea2Text, tapArea2Plus, tapArea2);

        // The hand's top goes midway between the minus sign's top and its text's bottom, e.g. 430
        // for the pair above, shifted right by handXOffset, and that spot becomes topY. bottomY is
        // the midpoint of the plus sign's top and the plus text's bottom, computed in integers
        // before widening to float.
        layoutBetween(handView, tapArea1Minus, tapArea1Text);
        topY = handView.getTop();
        bottomY = (tapArea2Text.getBottom() + tapArea2Plus.getTop()) / 2;

        // position the circle representing the tap feedback
        layoutCircle();

        // atTop starts true, so on the first layout with a bar the hand is moved to the plus side
        // if the minus side does not fit.
        if (firstLayout) {
            if (!minusFits) {
                setHandAtTop(false);
            }
            firstLayout = false;
        }

        // move the hand away from a side whose tutorial is not shown
        if (atTop && (!minusFits || !needsMinusTutorial) && needsPlusTutorial) {
            // A running move cannot be redirected, because animateHandY ignores calls while one
            // runs, so the hand is faded out, snapped to the other side and faded back in instead.
            if (moveAnimator != null) {
                // fade out, set to the bottom, then fade back in
                fadeOutHandThen(false);
            } else {
                continueHandCycle();
            }
        } else if (!atTop && (!plusFits || !needsPlusTutorial) && needsMinusTutorial) {
            if (moveAnimator != null) {
                // fade out, set to the top, then fade back in
                fadeOutHandThen(true);
            } else {
                continueHandCycle();
            }
        }

        // The hand and circle are hidden while their side cannot show its text. They are shown
        // again only while some tutorial is needed; otherwise their visibility is left as it is.
        if ((atTop && !minusFits) || (!atTop && !plusFits)) {
            handView.setVisibility(INVISIBLE);
            circleView.setVisibility(INVISIBLE);
        } else if (needsAnyTutorial()) {
            handView.setVisibility(VISIBLE);
            circleView.setVisibility(VISIBLE);
        }
        // Colours are sampled again because the texts may have moved.
        updateTextColors();
    }

    /**
     * b is the side to end on, true for the minus side. The hand's property animator keeps its
     * listener, so the listener is cleared after use to stop later hand animations from repeating
     * the snap.
     */
    private void fadeOutHandThen(final boolean b) {
        handView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setHandAtTop(b);
                handView.animate().alpha(1f).setDuration(400);
                circleView.animate().alpha(1f).setDuration(400);
                handView.animate().setListener(null);
            }
        }).setDuration(400);
        circleView.animate().alpha(0f).setDuration(400);
    }

    // center horizontally in the parent and put the bottom of the view the given margin above the bottom of the parent
    private void layoutAbove(View v, View container, int verticalMargin) {
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        int l = (container.getLeft() + container.getRight()) / 2 - w / 2;
        int t = container.getBottom() - h - verticalMargin;
        v.layout(l, t, l + w, t + h);
    }

    // center horizontally in the parent and put the top of the view at the top of the parent
    private void layoutOnTop(View v, View container) {
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        int l = (container.getLeft() + container.getRight()) / 2 - w / 2;
        int t = container.getTop();
        v.layout(l, t, l + w, t + h);
    }

    // center horizontally in the parent and put the top of the view at the bottom of the parent
    private void layoutBelow(View v, View container) {
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        int l = (container.getRight() + container.getLeft()) / 2 - w / 2;
        int t = container.getBottom();
        v.layout(l, t, l + w, t + h);
    }

    // center horizontally on the bottom parent and put the top of the view midway between the two parents
    private void layoutBetween(View v, View topParent, View bottomParent) {
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        int l = (bottomParent.getRight() + bottomParent.getLeft()) / 2 - w / 2 + handXOffset;
        int t = (bottomParent.getBottom() + topParent.getTop()) / 2;
        v.layout(l, t, l + w, t + h);
    }

    private void layoutCircle() {
        int w = circleView.getMeasuredWidth();
        int h = circleView.getMeasuredHeight();
        // Centres the circle on the fingertip using the hand's laid-out position: hand left 200,
        // tipX 30 and circle width 80 give left 190.
        int l = handView.getLeft() - circleView.getMeasuredWidth() / 2 + tipX;
        int t = handView.getTop()  - circleView.getMeasuredHeight() / 2 + tipY;
        circleView.layout(l, t, l + w, t + h);
    }

    /**
     * A side fits when its region is at least as tall as its text plus sign; when it does not,
     * both are made invisible and false is returned.
     */
    private boolean updateVisibility(View top, View bottom, View container) {
        int totalHeight = top.getHeight() + bottom.getHeight();
        if (container.getHeight() < totalHeight) {
            top.setVisibility(INVISIBLE);
            bottom.setVisibility(INVISIBLE);
            return false;
        } else {
            top.setVisibility(VISIBLE);
            bottom.setVisibility(VISIBLE);
            return true;
        }
    }


    /**
     * The new sampler is applied at once rather than at the next layout.
     */
    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
        updateTextColors();
    }

    @Override
    public void onItemChecked(int position, boolean checked) {
        // Only a change at position 0 makes the text colours be sampled again.
        if (position == 0) {
            updateTextColors();
        }
    }

    /**
     * This is also the setter that the show and hide ObjectAnimators call through the property
     * name "additionalAlpha", so renaming it would stop those animations from taking effect.
     */
    public void setAdditionalAlpha(float additionalAlpha) {
        this.additionalAlpha = additionalAlpha;
    }


    public void startShowAnimation() {
        // The placeholder animator set here turns further calls into no-ops during the 800 ms
        // wait, and canReveal blocks a second reveal after a full show until startHideAnimation
        // resets it.
        if (showAnimator == null && canReveal) {
            showAnimator = new ObjectAnimator();
            // fade in the tutorial after a short delay
            revealRunnable = new Runnable() {
                @Override
                public void run() {
                    revealRunnable = null;
                    // Animating from the current level lets a reveal continue from wherever an
                    // interrupted hide left off.
                    showAnimator = ObjectAnimator.ofFloat(TutorialTapView.this, "additionalAlpha", additionalAlpha, 1f);
                    showAnimator.setDuration(400);
                    showAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showAnimator = null;
                            canReveal = false;
                        }
                    });
                    bindAlphaUpdates(showAnimator);
                    showAnimator.start();
                }
            };
            postDelayed(revealRunnable, 800);
        }
    }


    public void startHideAnimation() {
        // A reveal still waiting for its delay is dropped, and clearing the placeholder lets a
        // later startShowAnimation post a new one.
        if (revealRunnable != null) {
            removeCallbacks(revealRunnable);
            revealRunnable = null;
            showAnimator = null;
        }
        if (hideAnimator != null) {
            return;
        }
        // The hide runs from the current level to 0 over 400 ms, then makes the whole view
        // invisible and clears the field so another hide can start.
        hideAnimator = ObjectAnimator.ofFloat(this, "additionalAlpha", additionalAlpha, 0f);
        hideAnimator.setDuration(400);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
                hideAnimator = null;
            }
        });
        bindAlphaUpdates(hideAnimator);

        hideAnimator.start();
        canReveal = true;
    }

    /**
     * Copies the reveal level to the texts and signs of the needed sides and, while any side is
     * needed, to the hand and circle.
     */
    private void bindAlphaUpdates(ObjectAnimator animator) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (needsMinusTutorial) {
                    tapArea1Text.setAlpha(additionalAlpha);
                    tapArea1Minus.setAlpha(additionalAlpha);
                }
                if (needsPlusTutorial) {
                    tapArea2Text.setAlpha(additionalAlpha);
                    tapArea2Plus.setAlpha(additionalAlpha);
                }
                if (needsAnyTutorial()) {
                    handView.setAlpha(additionalAlpha);
                    circleView.setAdditionalAlpha(additionalAlpha);
                }
            }
        });
    }

    /**
     * The flag is cleared first, so the flash pulse, reveal updates and hand moves stop touching
     * the plus side. Its region then fades from 1 to 0 over 400 ms with its text and sign
     * following, and all three are made invisible at the end.
     */
    public void fadeOutPlusTutorial() {
        if (!needsPlusTutorial) {
            return;
        }
        needsPlusTutorial = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(tapArea2, "alpha", 1f, 0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                tapArea2Text.setAlpha(value);
                tapArea2Plus.setAlpha(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tapArea2.setVisibility(INVISIBLE);
                tapArea2Text.setVisibility(INVISIBLE);
                tapArea2Plus.setVisibility(INVISIBLE);
            }
        });
        animator.setDuration(400);
        animator.start();
        // When this was the last side needed, every pulse stops and the hand fades out.
        hideIfNotNeeded();
    }

    /**
     * Does the same as fadeOutPlusTutorial for the minus region above the bar.
     */
    public void fadeOutMinusTutorial() {
        if (!needsMinusTutorial) {
            return;
        }
        needsMinusTutorial = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(tapArea1, "alpha", 1f, 0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                tapArea1Text.setAlpha(value);
                tapArea1Minus.setAlpha(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tapArea1.setVisibility(INVISIBLE);
                tapArea1Text.setVisibility(INVISIBLE);
                tapArea1Minus.setVisibility(INVISIBLE);
            }
        });
        animator.setDuration(400);
        animator.start();
        hideIfNotNeeded();
    }

    /**
     * stopAnimations removes the pending runnables, and because scheduling checks needsAnyTutorial
     * they are not posted again.
     */
    private void hideIfNotNeeded() {
        if (!needsAnyTutorial())  {
            stopAnimations();
            handView.animate().alpha(0f).setDuration(400);
        }
    }

    private boolean needsAnyTutorial() {
        return needsMinusTutorial || needsPlusTutorial;
    }
}

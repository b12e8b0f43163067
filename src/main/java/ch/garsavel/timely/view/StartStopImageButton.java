/*
 * Circular image button that uses alpha for press feedback and, once stopped, pulses slowly. press
 * schedules the pressed alpha after the tap timeout. release either shows a brief pressed flash
 * for a quick tap and then runs the release listener, or runs the listener at once. applySampler
 * sets baseAlpha from the background's luminance, and every alpha level is an offset or fraction
 * of it. alphaAnimator holds the current pulse half so that press, a new sample or detachment can
 * cancel it.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.util.MathUtils;

public class StartStopImageButton
    extends CircularImageButton
{

    private Runnable pressRunnable;
    private boolean pressed;
    private Runnable releaseListener;
    private long tapTimeout = ViewConfiguration.getTapTimeout();
    private long pressedDuration = ViewConfiguration.getPressedStateDuration();
    private Animator alphaAnimator;
    private boolean stopped;

    /**
     * Released alpha is baseAlpha - 0.2 and pressed alpha is baseAlpha + 0.2; with the default 0.7
     * these are about 0.5 and 0.9.
     */
    private float baseAlpha = 0.7f;

    public StartStopImageButton(Context context) {
        this(context, null);
    }

    public StartStopImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartStopImageButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    private float getReleasedAlpha() {
        return baseAlpha - .2f;
    }

    private float getPressedAlpha() {
        return baseAlpha + .2f;
    }

    public void applyReleasedAlpha() {
        setAlpha(getReleasedAlpha());
    }

    /**
     * Only swaps the image; alpha and the stopped flag are left unchanged.
     */
    public void setRunning(boolean running) {
        if (running)
            setImageResource(R.drawable.stop_watch_pause_background);
        else
            setImageResource(R.drawable.stop_watch_start_background);
    }

    /**
     * Cancelling the animator stops a running pulse so it cannot overwrite the press alpha. The
     * delayed press is posted only when none is pending, so repeated calls before it fires do not
     * stack. The runnable clears itself after applying the pressed alpha.
     */
    public void press() {
        if (alphaAnimator != null)
            alphaAnimator.cancel();

        if (pressRunnable == null) {
            pressRunnable = new Runnable() {
                @Override
                public void run() {
                    setAlpha(getPressedAlpha());
                    pressRunnable = null;
                }
            };

            postDelayed(pressRunnable, tapTimeout);
        }
    }

    /**
     * Every path first drops to the released alpha. If the delayed press has already fired, or
     * press was never called, the listener runs right away. A cancelled release drops the pending
     * press, and the listener still runs immediately.
     */
    public void release(boolean cancelled) {
        setAlpha(getReleasedAlpha());

        // When a short tap is still pending, the listener runs after the pressed flash instead of now
        boolean deferred = pressRunnable != null;
        if (deferred) {
            removeCallbacks(pressRunnable);
            pressRunnable = null;

            if (!cancelled) {
                setAlpha(getPressedAlpha());
                pressed = true;

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAlpha(getReleasedAlpha());
                        pressed = false;
                        if (releaseListener != null)
                            releaseListener.run();
                    }
                }, pressedDuration);
            } else {
                deferred = false;
            }
        }

        if (releaseListener != null && !deferred) {
            releaseListener.run();
        }
    }

    /**
     * True only during the pressed flash that release shows after a quick tap.
     */
    public boolean isPendingPress() {
        return pressed;
    }

    public void setOnReleaseListener(Runnable releaseListener) {
        this.releaseListener = releaseListener;
    }

    /**
     * Starts from the current alpha, so a fade during a pulse begins where the pulse is. It is not
     * stored in alphaAnimator, so press and detach do not cancel it.
     */
    public void fadeOut(int duration) {
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 0f);
        hideAnimator.setDuration(duration);
        hideAnimator.start();
    }

    /**
     * Always starts at 0, so the button jumps if it was visible. It ends at the released alpha for
     * the current baseAlpha.
     */
    public void fadeIn(int duration) {
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, getReleasedAlpha());
        showAnimator.setDuration(duration);
        showAnimator.start();
    }

    public void applySampler(ColorLookup sampler) {
        // The green channel's luminance divided by 100 is the blend factor between 0.35 and 0.8: a
        // factor of 0 gives 0.35 and a factor of 1 gives 0.8.
        baseAlpha = MathUtils.lerp(0.35f, 0.8f, (float) ColorUtils.luminance(sampler.getTopSample().green) / 100f);
        applyReleasedAlpha();

        // The pulse restarts at the new level, beginning at 0.9 of the new released alpha, which
        // is where pulseDown starts, so there is no jump.
        if (stopped) {
            if (alphaAnimator != null)
                alphaAnimator.cancel();
            setAlpha(getReleasedAlpha() * 0.9f);
            pulseDown();
        }
    }

    /**
     * Only sets the flag and the image; the pulse starts at the next applySampler call.
     */
    public void showStopState() {
        stopped = true;
        setImageResource(R.drawable.stop_watch_stop_background);
    }

    /**
     * pulseUp and pulseDown chain each other through onAnimationEnd, 600 ms per half, swinging
     * between 0.33 and 0.9 of the released alpha. Example: released 0.5 gives 0.165 to 0.45.
     * cancel() fires onAnimationCancel before onAnimationEnd, so the per-animator flag ends the
     * chain instead of starting the next half.
     */
    private void pulseUp() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", getReleasedAlpha() * 0.33f, getReleasedAlpha() * 0.9f);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled)
                    pulseDown();
            }
        });
        animator.start();
        alphaAnimator = animator;
    }

    /**
     * Both levels are read when the animator is built, so a changed baseAlpha takes effect at the
     * next half-cycle. Storing each new half in alphaAnimator makes cancel hit the current one.
     */
    private void pulseDown() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", getReleasedAlpha() * 0.9f, getReleasedAlpha() * 0.33f);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled)
                    pulseUp();
            }
        });
        animator.start();
        alphaAnimator = animator;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling ends the endless pulse chain so it does not keep running once the view leaves
        // the window.
        super.onDetachedFromWindow();
        if (alphaAnimator != null)
            alphaAnimator.cancel();
    }

}

/*
 * Keeps one busy flag and one deferred action. startAnimation sets the flag, and endAnimation
 * clears it, then runs and discards the deferred action. endAnimationAction and wrapListener let
 * endAnimation be called later, from a Runnable or from an animator's end callback.
 */
package ch.garsavel.timely.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tracks whether an animation is running and defers an action until it has ended.
 */
@Singleton
public class SoloAnimationController {
    private boolean animating;
    private Runnable pendingAction;

    @Inject
    public SoloAnimationController() { }

    public void startAnimation() {
        animating = true;
    }

    public void endAnimation() {
        // Cleared first so the deferred action already sees isIdle() as true.
        animating = false;

        // Run the action that was deferred while the animation was running.
        if (pendingAction != null) {
            Runnable action = pendingAction;
            // Emptied before running, so an action that stores a new pending action keeps it, and
            // a nested endAnimation does not run this one again.
            pendingAction = null;
            action.run();
        }
    }

    /**
     * Returns a runnable that ends the current animation.
     */
    public Runnable endAnimationAction() {
        return new Runnable() {
            @Override
            public void run() {
                endAnimation();
            }
        };
    }

    /**
     * A null listener gets an adapter that only ends the animation. Otherwise all four callbacks
     * are forwarded, with endAnimation run before the listener's onAnimationEnd; a cancel alone
     * does not end it.
     */
    public Animator.AnimatorListener wrapListener(final Animator.AnimatorListener listener) {
        if (listener == null) {
            return new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endAnimation();
                }
            };
        }

        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                endAnimation();
                listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat(animation);
            }
        };
    }

    /**
     * Replaces any earlier action; it runs at the next endAnimation even when nothing is animating
     * now.
     */
    public void setPendingAction(Runnable action) {
        pendingAction = action;
    }

    public boolean isIdle() {
        return !animating;
    }
}

/*
 * Forwards each of the four Animator.AnimatorListener callbacks unchanged to a wrapped listener. A
 * subclass can override single callbacks while the rest still reach the delegate.
 */
package ch.garsavel.timely.util;

import android.animation.Animator;

public class DelegatingAnimatorListener implements Animator.AnimatorListener {

    /**
     * Must be non-null, since every callback calls it without a check.
     */
    private Animator.AnimatorListener delegate;

    public DelegatingAnimatorListener(Animator.AnimatorListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        delegate.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        delegate.onAnimationEnd(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        delegate.onAnimationCancel(animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        delegate.onAnimationRepeat(animation);
    }
}

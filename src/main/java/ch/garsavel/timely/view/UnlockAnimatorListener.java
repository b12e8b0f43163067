package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Removes the unlock animation view once its movement has ended.
 */
class UnlockAnimatorListener extends AnimatorListenerAdapter {
    private final UnlockAnimationView view;

    UnlockAnimatorListener(UnlockAnimationView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.removeSelf();
    }
}

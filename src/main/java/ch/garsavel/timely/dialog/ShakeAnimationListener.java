package ch.garsavel.timely.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Shows the error once the code field has shaken.
 */
class ShakeAnimationListener extends AnimatorListenerAdapter {
    private final EnterReferralCodeDialog dialog;

    ShakeAnimationListener(EnterReferralCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.showErrorView();
    }
}

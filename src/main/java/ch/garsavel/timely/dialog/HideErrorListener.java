package ch.garsavel.timely.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the faded-out error text. The listener is taken off again, so the error's next fade-in
 * does not hide it.
 */
class HideErrorListener extends AnimatorListenerAdapter {
    private final EnterReferralCodeDialog dialog;

    HideErrorListener(EnterReferralCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.errorText.animate().setListener(null);
        dialog.errorText.setVisibility(View.INVISIBLE);
    }
}

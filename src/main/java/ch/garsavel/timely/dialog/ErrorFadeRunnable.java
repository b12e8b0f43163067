package ch.garsavel.timely.dialog;

import android.widget.TextView;

/**
 * Fades the error in on the animation frame after the error text was laid out.
 */
class ErrorFadeRunnable implements Runnable {
    private final EnterReferralCodeDialog_ dialog;

    ErrorFadeRunnable(EnterReferralCodeDialog_ dialog, TextView errorText) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        EnterReferralCodeDialog_.callSuperAnimateErrorIn(dialog);
    }
}

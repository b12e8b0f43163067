package ch.garsavel.timely.dialog;

import android.app.Dialog;

class DialogShowRunnable implements Runnable {
    private final EnterReferralCodeDialog_ dialogFragment;
    private final Dialog dialog;

    DialogShowRunnable(EnterReferralCodeDialog_ dialogFragment, DialogView content, Dialog dialog) {
        this.dialogFragment = dialogFragment;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        EnterReferralCodeDialog_.callSuperOnShowDialog(dialogFragment, dialog);
    }
}

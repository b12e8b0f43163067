package ch.garsavel.timely.dialog;

import android.app.Dialog;

class TrialInfoShowRunnable implements Runnable {
    private final TrialInfoDialog_ dialogFragment;
    private final Dialog dialog;

    TrialInfoShowRunnable(TrialInfoDialog_ dialogFragment, DialogView content, Dialog dialog) {
        this.dialogFragment = dialogFragment;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        TrialInfoDialog_.callSuperOnShowDialog(dialogFragment, dialog);
    }
}

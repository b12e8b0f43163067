package ch.garsavel.timely.dialog;

class ShowKeyboardRunnable implements Runnable {
    private final EnterReferralCodeDialog_ dialog;

    ShowKeyboardRunnable(EnterReferralCodeDialog_ dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        EnterReferralCodeDialog_.callSuperShowKeyboard(dialog);
    }
}

/*
 * Carries a ShopDialogFragment_ and a task so the dismissal can be posted. When run, the static
 * callSuperDismissThen gets both.
 */
package ch.garsavel.timely.billing.ui;

/**
 * Dismisses the shop dialog, then runs the given task.
 */
class DelayedActionRunnable implements Runnable {
    private final ShopDialogFragment_ fragment;
    private final Runnable runnable;

    DelayedActionRunnable(ShopDialogFragment_ fragment, Runnable runnable) {
        this.fragment = fragment;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        ShopDialogFragment_.callSuperDismissThen(fragment, runnable);
    }
}

/*
 * Carries a CrossSellDialogFragment_ and a task so the dismissal can be posted. When run, the
 * static callSuperDismissThen gets both.
 */
package ch.garsavel.timely.billing.ui;

/**
 * Dismisses the cross-sell dialog, then runs the given task.
 */
class DelayedRunnable implements Runnable {
    private final CrossSellDialogFragment_ fragment;
    private final Runnable runnable;

    DelayedRunnable(CrossSellDialogFragment_ fragment, Runnable runnable) {
        this.fragment = fragment;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        CrossSellDialogFragment_.callSuperDismissThen(fragment, runnable);
    }
}

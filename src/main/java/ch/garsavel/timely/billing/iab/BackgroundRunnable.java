package ch.garsavel.timely.billing.iab;

/**
 * Runs a task of the IabManager off the main thread.
 */
class BackgroundRunnable implements Runnable {
    private final Runnable runnable;

    BackgroundRunnable(IabManager manager, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}

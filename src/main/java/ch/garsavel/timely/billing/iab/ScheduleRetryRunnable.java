package ch.garsavel.timely.billing.iab;

/**
 * Disposes the helper once no one holds it any more.
 */
class ScheduleRetryRunnable implements Runnable {
    private final IabManager manager;

    ScheduleRetryRunnable(IabManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.refCount == 0) {
            manager.disposeHelper();
        }
    }
}

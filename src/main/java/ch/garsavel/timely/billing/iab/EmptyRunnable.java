package ch.garsavel.timely.billing.iab;

/**
 * A task that does nothing; it only asks for an inventory query.
 */
class EmptyRunnable implements Runnable {
    @Override
    public void run() {
    }
}

package ch.garsavel.timely.billing;

/**
 * A latch that can be armed again: while a refresh is loading, readers wait until it has loaded.
 */
class StateLock {
    private boolean loading;

    synchronized void markLoading() {
        loading = true;
    }

    synchronized void markLoaded() {
        loading = false;
        notifyAll();
    }

    synchronized void awaitLoaded() {
        while (loading) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}

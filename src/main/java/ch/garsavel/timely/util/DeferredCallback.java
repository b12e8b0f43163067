/*
 * Records run requests and runs the wrapped callback at most once per batch of requests when
 * runIfPending is called. A false request never clears one already pending.
 */
package ch.garsavel.timely.util;

public class DeferredCallback {
    private final Callback callback;
    private boolean pending;

    public DeferredCallback(Callback callback) {
        this.callback = callback;
    }

    public void requestRun(boolean parameter) {
        if (parameter) {
            pending = true;
        }
    }

    public void runIfPending() {
        if (pending) {
            callback.run();
            pending = false;
        }
    }
}

/*
 * Checks that `CloudStateChangedRegistry` notifies each registered listener once per call, stops
 * after unregistering, and lets a listener held nowhere else be garbage-collected.
 */
package ch.garsavel.timely.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class CloudStateChangedRegistryTest {
    private final CloudStateChangedRegistry registry = new CloudStateChangedRegistry();
    /**
     * Shared by every `CountingListener`, so it counts calls across all of them.
     */
    private final AtomicInteger calls = new AtomicInteger();

    private class CountingListener implements CloudStateListener {
        @Override
        public void onCloudStateChanged() {
            calls.incrementAndGet();
        }
    }

    @Test
    public void notifiesEachRegisteredListenerUntilItIsUnregistered() {
        CountingListener first = new CountingListener();
        CountingListener second = new CountingListener();
        registry.register(first);
        registry.register(second);
        // Registering `first` again adds no second entry, so one notification gives 2 calls, not
        // 3.
        registry.register(first);

        registry.notifyListeners();
        assertEquals(2, calls.get());

        registry.unregister(first);
        registry.notifyListeners();
        // Only `second` is left, which brings the total from 2 to 3.
        assertEquals(3, calls.get());
    }

    @Test
    public void dropsAListenerNobodyElseHolds() throws InterruptedException {
        // The listener's only strong reference lives in the helper's frame. Up to 50 rounds of
        // `System.gc()` with a 10 ms pause give the collector time to clear it.
        WeakReference<CountingListener> dropped = registerAndForget();
        for (int i = 0; i < 50 && dropped.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(dropped.get());

        registry.notifyListeners();
        // A collected listener is no longer called.
        assertEquals(0, calls.get());
    }

    private WeakReference<CountingListener> registerAndForget() {
        CountingListener listener = new CountingListener();
        registry.register(listener);
        return new WeakReference<>(listener);
    }
}

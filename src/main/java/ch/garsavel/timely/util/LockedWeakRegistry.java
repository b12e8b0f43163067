/*
 * Serializes register, unregister and forEach of WeakRegistry on one private lock. Visitors run
 * while the lock is held, and the inherited iterator() takes no lock.
 */
package ch.garsavel.timely.util;

/**
 * Base class for a lock-protected weak registry.
 */
public class LockedWeakRegistry<T> extends WeakRegistry<T> {
    private final Object lock = new Object();

    protected LockedWeakRegistry() { }

    @Override
    public void register(T item) {
        synchronized (lock) {
            super.register(item);
        }
    }

    @Override
    public void unregister(T item) {
        synchronized (lock) {
            super.unregister(item);
        }
    }

    @Override
    protected void forEach(Visitor visitor) {
        synchronized (lock) {
            super.forEach(visitor);
        }
    }
}

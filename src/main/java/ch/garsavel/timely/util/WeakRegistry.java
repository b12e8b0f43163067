/*
 * Keeps registered items as keys of a WeakHashMap with null values, so registering does not keep
 * an item alive, and an item drops out once it is collected; equal items count once. forEach and
 * iterator walk the current keys, and register rejects the registry itself.
 */
package ch.garsavel.timely.util;

import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Base class for a weak registry.
 */
public class WeakRegistry<T> implements Iterable<T> {
    private final WeakHashMap<T, Void> items = new WeakHashMap<T, Void>();

    protected WeakRegistry() { }

    public void register(T item) {
        if (item == this) {
            throw new IllegalArgumentException("May not register recursively.");
        }
        items.put(item, null);
    }

    public void unregister(T item) {
        items.remove(item);
    }

    @Override
    public Iterator<T> iterator() {
        return items.keySet().iterator();
    }

    protected void forEach(Visitor visitor) {
        for (T item : items.keySet()) {
            visitor.visit(item);
        }
    }

    public abstract class Visitor {
        protected Visitor() { }

        public abstract void visit(T item);
    }
}

/*
 * A single no-argument, no-result action that DeferredCallback stores and runs later.
 */
package ch.garsavel.timely.util;

public interface Callback {
    public void run();
}

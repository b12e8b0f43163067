/*
 * Singleton registry of trial-expiry listeners built on WeakRegistry.
 */
package ch.garsavel.timely.billing;

import ch.garsavel.timely.util.WeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TrialExpiredListenerRegistry extends WeakRegistry<TrialExpiryListener> {

    @Inject
    public TrialExpiredListenerRegistry() { }

    /**
     * Each call registers a new TrialExpiredCallback bound to this registry.
     */
    public void addTrialListener() {
        register(new TrialExpiredCallback(this));
    }
}

/*
 * Singleton registry of weakly held WarningListeners; notifyAllWarnings calls dismiss on each
 * listener that is still registered and not yet garbage-collected.
 */
package ch.garsavel.timely.util;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Notifies all registered warning listeners.
 */
@Singleton
public class LocallyOffWarningRegistry extends WeakRegistry<WarningListener> {
    @Inject
    LocallyOffWarningRegistry() { }

    public void notifyAllWarnings() {
        forEach(new Visitor() {
            @Override
            public void visit(WarningListener warningListener) {
                warningListener.dismiss();
            }
        });
    }
}

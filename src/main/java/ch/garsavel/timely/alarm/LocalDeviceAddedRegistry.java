/*
 * Singleton WeakRegistry of OnStartListener objects; registerDeviceAddedCallback calls
 * onLocalDeviceAdded on each listener that forEach visits.
 */
package ch.garsavel.timely.alarm;

import ch.garsavel.timely.util.WeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocalDeviceAddedRegistry extends WeakRegistry<OnStartListener> {
    @Inject
    public LocalDeviceAddedRegistry() {}
    public void registerDeviceAddedCallback() {
        this.forEach(new Visitor() {
            @Override
            public void visit(OnStartListener target) {
                target.onLocalDeviceAdded();
            }
        });
    }
}

/*
 * Registry of CloudStateListener entries kept by WeakRegistry; notifyListeners goes through the
 * entries with forEach and calls onCloudStateChanged on each one visited.
 */
package ch.garsavel.timely.util;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CloudStateChangedRegistry extends WeakRegistry<CloudStateListener> {

    @Inject
    public CloudStateChangedRegistry() {
    }

    public void notifyListeners() {
        forEach(new Visitor() {
            @Override
            public void visit(CloudStateListener item) {
                item.onCloudStateChanged();
            }
        });
    }

}

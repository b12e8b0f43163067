package ch.garsavel.timely.util;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CloudStateChangedRegistry extends WeakRegistry<Runnable2> {

    @Inject
    public CloudStateChangedRegistry() {
    }

    /**
     * Calls onCloudStateChanged on every item forEach visits.
     */
    public void notifyListeners() {
        forEach(new Visitor() {
            @Override
            public void visit(Runnable2 item) {
                item.onCloudStateChanged();
            }
        });
    }

}

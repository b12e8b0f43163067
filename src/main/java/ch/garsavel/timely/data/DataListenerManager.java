/*
 * Shared listener that forwards each data change to the listeners held in its weak registry,
 * passing the same change ids and topic to each one.
 */
package ch.garsavel.timely.data;

import ch.garsavel.timely.util.LockedWeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DataListenerManager extends LockedWeakRegistry<DataListener> implements DataListener {
    @Inject
    public DataListenerManager() {
    }

    @Override
    public void onChanged(final ChangeIds changeIds, final DataTopic topic) {
        forEach(new Visitor() {
            @Override
            public void visit(DataListener instance) {
                instance.onChanged(changeIds, topic);
            }
        });
    }
}

/*
 * A singleton SyncListener that forwards each sync callback to every listener held in its own
 * registry, so a caller can register one listener here and still reach all of them.
 */
package ch.garsavel.timely.sync;

import ch.garsavel.timely.util.LockedWeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SyncListenerManager extends LockedWeakRegistry<SyncListener> implements SyncListener {
    @Inject
    public SyncListenerManager() {
    }

    @Override
    public void onSyncDone() {
        forEach(new Visitor() {
            @Override
            public void visit(SyncListener value) {
                value.onSyncDone();
            }
        });

    }

    @Override
    public void onSyncResult(final boolean success) {
        forEach(new Visitor() {
            @Override
            public void visit(SyncListener value) {
                value.onSyncResult(success);
            }
        });
    }

}

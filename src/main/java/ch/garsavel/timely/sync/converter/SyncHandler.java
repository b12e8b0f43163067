/*
 * The contract each synced type implements: merge a remote revision into a new local object, build
 * outgoing revisions, detect differences, fill remote defaults and adjust local values.
 */
package ch.garsavel.timely.sync.converter;

import ch.garsavel.timely.data.ChangeIds.ChangeIdsBuilder;
import ch.garsavel.timely.util.Holder;

public interface SyncHandler<L extends RemoteEntry, R extends RemoteEntry.RemoteRevision<?>> {
    L merge(L oldLocal, R newRemote, ChangeIdsBuilder changeIdsBuilder, Holder<Boolean> changeFlag);
    R buildRemoteRevision(L local, R lastRemote);
    boolean hasChanged(L oldLocal, R newRemote);
    void fillDefaults(R remote);
    void convertTimeZone(L local);
}

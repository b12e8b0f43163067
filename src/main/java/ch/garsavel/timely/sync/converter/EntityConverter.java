/*
 * Extends SyncHandler for id-keyed entities that can be created from a revision, deleted, or
 * pushed without one.
 */
package ch.garsavel.timely.sync.converter;

import ch.garsavel.timely.data.ChangeIds.ChangeIdsBuilder;

public interface EntityConverter<L extends RemoteAlarmClock, R extends RemoteAlarmClock.RemoteAlarmRevision<?>> extends SyncHandler<L, R> {
    L fromRevision(R remote, ChangeIdsBuilder changeIdsBuilder);
    void recordDeleted(L local, ChangeIdsBuilder changeIdsBuilder);
    R toRemote(L local);
}

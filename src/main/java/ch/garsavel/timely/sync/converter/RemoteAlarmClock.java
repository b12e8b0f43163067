/*
 * A local entity with a primitive id and inserted and deleted state; its revision type exposes a
 * boxed id.
 */
package ch.garsavel.timely.sync.converter;

import ch.garsavel.timely.sync.model.DeletableEntry;

public interface RemoteAlarmClock extends RemoteEntry, DeletableEntry {
    interface RemoteAlarmRevision<T> extends RemoteRevision<T> {
        Long getId();
    }

    long getId();
    void setInserted(Boolean inserted);
    Boolean isInserted();
}

package ch.garsavel.timely.sync.converter;

/**
 * The local side has a primitive id, while the revision's boxed Long id can be null.
 */
public interface RemoteAlarmClock extends RemoteEntry {
    interface RemoteAlarmRevision<T> extends RemoteRevision<T> {
        Long getId();
    }

    long getId();
    void setEnabled(Boolean enabled);
    Boolean isEnabled();
    Boolean isRepeating();
}

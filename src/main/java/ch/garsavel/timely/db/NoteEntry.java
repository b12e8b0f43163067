package ch.garsavel.timely.db;

import java.util.Date;
import java.util.HashMap;

import ch.garsavel.timely.sync.converter.RemoteAlarmClock;

/**
 * Mutable holder exposed to sync code through RemoteAlarmClock. Sync reads lastModified as the update
 * time and syncedEtag as the etag.
 */
public final class NoteEntry implements RemoteAlarmClock {

    private long localId;

    private String name;

    private Date createdAt;

    @Override
    public long getId() {
        return localId;
    }

    @Deprecated
    public void setLocalId(long _id) {
        this.localId = _id;
    }

    public String getName() {
        return name;
    }

    @Deprecated
    public void setName(String name) {
        this.name = name;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    @Deprecated
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    private Date lastModified;

    @Override
    public Date getUpdatedAt() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    private String syncedEtag;

    @Override
    public String getEtag() {
        return syncedEtag;
    }

    public void setSyncedEtag(String syncedEtag) {
        this.syncedEtag = syncedEtag;
    }

    private Boolean deleted;

    @Override
    public Boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    private Boolean inserted;

    @Override
    public Boolean isInserted() {
        return inserted;
    }

    @Override
    public void setInserted(Boolean inserted) {
        this.inserted = inserted;
    }

    private Boolean dirty;

    public Boolean isDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Sets four fields, and lastModified, syncedEtag, deleted, inserted and dirty keep their prior values. A
     * null localUris argument still leaves an empty map.
     */
    public void populate(final long _id, final String name, HashMap<Long, String> localUris, Date createdAt) {
        setLocalId(_id);
        setName(name);
        setCreatedAt(createdAt);
        setLocalUris(localUris);
    }

    private HashMap<Long, String> localUris;

    public HashMap<Long, String> getLocalUris() {
        // Returns the live map, so edits change this entry. It is null only before the first
        // setLocalUris call.
        return localUris;
    }

    @Deprecated
    public void setLocalUris(HashMap<Long, String> localUris) {
        // Null becomes an empty map so readers need no null check.
        this.localUris = localUris == null ? new HashMap<Long, String>() : localUris;
    }

}

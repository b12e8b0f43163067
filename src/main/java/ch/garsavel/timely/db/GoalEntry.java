/*
 * Holds one row's three colors and creation date, plus sync flags, in plain mutable fields that
 * are filled by populate or by the individual setters. getId exposes localId under the interface's
 * name. No setter validates or copies its argument, so a Date passed in stays shared with the
 * caller, and every field except the primitive localId may be null.
 */
package ch.garsavel.timely.db;

import java.util.Date;

import ch.garsavel.timely.sync.converter.RemoteAlarmClock;

/**
 * Mutable holder exposed to sync code through RemoteAlarmClock. Sync reads lastModified as the
 * update time and syncedEtag as the etag.
 */
public final class GoalEntry implements RemoteAlarmClock {

    private long localId;

    /**
     * Boxed, so null is distinct from a color value of 0.
     */
    private Integer topColor;

    private Integer middleColor;

    private Integer bottomColor;

    private Date createdAt;

    @Override
    public long getId() {
        return localId;
    }

    @Deprecated
    public void setLocalId(long _id) {
        this.localId = _id;
    }

    public Integer getTopColor() {
        return topColor;
    }

    @Deprecated
    public void setTopColor(Integer topColor) {
        this.topColor = topColor;
    }

    public Integer getMiddleColor() {
        return middleColor;
    }

    @Deprecated
    public void setMiddleColor(Integer middleColor) {
        this.middleColor = middleColor;
    }

    public Integer getBottomColor() {
        return bottomColor;
    }

    @Deprecated
    public void setBottomColor(Integer bottomColor) {
        this.bottomColor = bottomColor;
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

    /**
     * Boxed, so an unset flag reads as null, and unboxing isDeleted to boolean throws
     * NullPointerException until setDeleted runs.
     */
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
     * Sets five fields only. lastModified, syncedEtag, deleted, inserted and dirty keep whatever they
     * held, and localId stays 0 if populate never runs.
     */
    public void populate(final long _id, final Integer topColor, final Integer middleColor, final Integer bottomColor, final Date createdAt) {
        setLocalId(_id);
        setTopColor(topColor);
        setMiddleColor(middleColor);
        setBottomColor(bottomColor);
        setCreatedAt(createdAt);
    }

}

/*
 * Holds one row's name, registration id, type, three theme ids and a clock style, together with
 * sync state, in plain mutable fields. The RemoteAlarmClock methods read fields with other names:
 * getId returns localId, getUpdatedAt returns lastModified, and getEtag returns syncedEtag.
 * populate sets the core fields in one call, while the sync fields change only through their own
 * setters. No setter validates or copies its argument.
 */
package ch.garsavel.timely.db;

import java.util.Date;

import ch.garsavel.timely.sync.converter.RemoteAlarmClock;

public final class TimeEntry implements RemoteAlarmClock {

    private long localId;

    private String name;

    private String registrationId;

    private Integer type;

    /**
     * The three theme ids are boxed Longs, so null is distinct from an id of 0, and no range check
     * is made.
     */
    private Long clockThemeId;

    private Long alarmThemeId;

    private Long stopwatchThemeId;

    private Integer clockStyle;

    /**
     * Returns 0 for a fresh instance, because localId is a primitive and only setLocalId or
     * populate assign it.
     */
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

    public String getRegistrationId() {
        return registrationId;
    }

    @Deprecated
    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public Integer getType() {
        return type;
    }

    @Deprecated
    public void setType(Integer type) {
        this.type = type;
    }

    public Long getClockThemeId() {
        return clockThemeId;
    }

    @Deprecated
    public void setClockThemeId(Long clockThemeId) {
        this.clockThemeId = clockThemeId;
    }

    public Long getAlarmThemeId() {
        return alarmThemeId;
    }

    @Deprecated
    public void setAlarmThemeId(Long alarmThemeId) {
        this.alarmThemeId = alarmThemeId;
    }

    public Long getStopwatchThemeId() {
        return stopwatchThemeId;
    }

    @Deprecated
    public void setStopwatchThemeId(Long stopwatchThemeId) {
        this.stopwatchThemeId = stopwatchThemeId;
    }

    public Integer getClockStyle() {
        return clockStyle;
    }

    @Deprecated
    public void setClockStyle(Integer clockStyle) {
        this.clockStyle = clockStyle;
    }

    private Date lastModified;

    @Override
    public Date getUpdatedAt() {
        return lastModified;
    }

    /**
     * Setting lastModified does not touch syncedEtag or dirty, and setting syncedEtag does not
     * touch the other two either; keeping the three consistent after a change is left to the
     * caller.
     */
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
     * Fills the eight core fields in one call. lastModified, syncedEtag, deleted, inserted and dirty
     * are not touched, so repopulating a reused instance keeps their old values.
     */
    public void populate(final long _id, final String name, final String registrationId, final Integer type,
                         final Long clockThemeId, final Long alarmThemeId, final Long stopwatchThemeId, final Integer clockStyle) {

        setLocalId(_id);
        setName(name);
        setRegistrationId(registrationId);
        setType(type);
        setClockThemeId(clockThemeId);
        setAlarmThemeId(alarmThemeId);
        setStopwatchThemeId(stopwatchThemeId);
        setClockStyle(clockStyle);
    }

}

package ch.garsavel.timely.db;

import java.util.Date;

import ch.garsavel.timely.sync.converter.RemoteAlarmClock;

/**
 * Mutable holder exposed to sync code through RemoteAlarmClock. Sync reads completedAt as the
 * update time and note as the etag.
 */
public final class GoalEntry implements RemoteAlarmClock {

    private long localId;

    private Integer level;

    private Integer position;

    private Integer weight;

    private Date dueAt;

    @Override
    public long getId() {
        return localId;
    }

    @Deprecated
    public void setLocalId(long _id) {
        this.localId = _id;
    }

    public Integer getLevel() {
        return level;
    }

    @Deprecated
    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getPosition() {
        return position;
    }

    @Deprecated
    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getWeight() {
        return weight;
    }

    @Deprecated
    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Date getDueAt() {
        return dueAt;
    }

    @Deprecated
    public void setDueAt(Date dueAt) {
        this.dueAt = dueAt;
    }

    private Date completedAt;

    @Override
    public Date getUpdatedAt() {
        return completedAt;
    }

    public void setCompletedAt(Date completedAt) {
        this.completedAt = completedAt;
    }

    private String note;

    @Override
    public String getEtag() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    private Boolean flagged;

    @Override
    public Boolean isDeleted() {
        return flagged;
    }

    public void setFlagged(Boolean flagged) {
        this.flagged = flagged;
    }

    private Boolean hidden;

    @Override
    public Boolean isInserted() {
        return hidden;
    }

    @Override
    public void setInserted(Boolean pinned) {
        this.hidden = pinned;
    }

    private Boolean locked;

    /**
     * Boxed and null until set, so unboxing it in a condition before then throws
     * NullPointerException.
     */
    public Boolean isLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    /**
     * Sets five fields only. completedAt, note, flagged, hidden and locked keep whatever they
     * held, and localId stays 0 if populate never runs.
     */
    public void populate(final long _id, final Integer level, final Integer position, final Integer weight, final Date dueAt) {
        setLocalId(_id);
        setLevel(level);
        setPosition(position);
        setWeight(weight);
        setDueAt(dueAt);
    }

}

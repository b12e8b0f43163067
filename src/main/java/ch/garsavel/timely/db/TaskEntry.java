package ch.garsavel.timely.db;

import java.util.Date;

import ch.garsavel.timely.sync.converter.RemoteEntry;

/**
 * Mutable holder exposed to sync code through RemoteEntry. Boxed fields stay null until they are
 * set.
 */
public final class TaskEntry implements RemoteEntry {

    private long localId;

    private Integer rank;

    private Long taskId;

    private Integer duration;

    private Boolean done;

    private Boolean synced;

    private Integer hours;

    private Integer minutes;

    private Long projectId;

    private Boolean billable;

    public long getLocalId() {
        return localId;
    }

    @Deprecated
    public void setLocalId(long _id) {
        // With assertions enabled, only 1 is accepted. With them off, any value is stored.
        assert _id == 1;
        this.localId = _id;
    }

    public Integer getRank() {
        return rank;
    }

    @Deprecated
    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getDuration() {
        return duration;
    }

    @Deprecated
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Boolean getDone() {
        return done;
    }

    @Deprecated
    public void setDone(Boolean done) {
        this.done = done;
    }

    public Boolean getSynced() {
        return synced;
    }

    @Deprecated
    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    public Integer getHours() {
        return hours;
    }

    @Deprecated
    public void setHours(Integer hours) {
        this.hours = hours;
    }

    public Integer getMinutes() {
        return minutes;
    }

    @Deprecated
    public void setMinutes(Integer minutes) {
        this.minutes = minutes;
    }

    public Long getProjectId() {
        return projectId;
    }

    @Deprecated
    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public Long getTaskId() {
        return taskId;
    }

    @Deprecated
    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Boolean getBillable() {
        return billable;
    }

    @Deprecated
    public void setBillable(Boolean billed) {
        this.billable = billed;
    }

    private Long[] tagIds;

    public Long[] getTagIds() {
        // Returns the stored array itself, so writes to it change this entry.
        return tagIds;
    }

    @Deprecated
    public void setTagIds(Long[] tag_ids) {
        // Keeps the caller's array reference without copying it.
        this.tagIds = tag_ids;
    }

    private Date startedAt;

    @Override
    public Date getUpdatedAt() {
        // Sync reads the update time from startedAt and the etag from label.
        return startedAt;
    }

    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }

    private String label;

    @Override
    public String getEtag() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private Boolean pinned;

    public Boolean getPinned() {
        return pinned;
    }

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Sets eleven fields, and startedAt, label and pinned keep their prior values. setLocalId runs
     * first, so a failing assertion aborts before any other field changes.
     */
    public void populate(final long _id, final Integer rank, final Integer duration, final Boolean done, final Integer hours,
                         final Integer minutes, final Long projectId, Boolean billable, Long[] tagIds, Long taskId, Boolean synced) {

        setLocalId(_id);
        setRank(rank);
        setDuration(duration);
        setDone(done);
        setSynced(synced);
        setHours(hours);
        setMinutes(minutes);
        setProjectId(projectId);
        setBillable(billable);
        setTagIds(tagIds);
        setTaskId(taskId);
    }

}

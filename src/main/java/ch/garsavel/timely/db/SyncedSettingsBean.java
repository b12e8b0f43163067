/*
 * Stores one synced alarm as a RemoteAlarmClock: the alarm's settings plus sync bookkeeping,
 * namely the update time, the etag and the deleted, inserted and dirty flags. populate writes all
 * the alarm settings in one call. The bookkeeping fields each have their own setter and are set
 * separately. Nothing is checked or copied on the way in.
 */
package ch.garsavel.timely.db;

import ch.garsavel.timely.sync.converter.RemoteAlarmClock;

import java.util.Date;

public class SyncedSettingsBean implements RemoteAlarmClock {
    /**
     * id is a primitive and reads 0 until set; every other field is boxed and reads null until
     * set.
     */
    private long id;
    private Long[] deviceIds;
    private Boolean enabled;
    private Boolean[] days;
    private Boolean snoozeEnabled;
    private Long ringtoneId;
    /**
     * startDate and updated hold the caller's Date objects, so later changes to those dates show
     * through the getters.
     */
    private Date startDate;
    private Long timeOfDaySeconds;
    private String timeZone;
    private Boolean preAlarm;
    private String label;
    private Boolean vibrate;
    private Long challengeId;
    private Integer snoozeCount;

    /**
     * Read through getUpdatedAt but written through setUpdated.
     */
    private Date updated;
    /**
     * The etag is kept as an opaque string and is never examined here.
     */
    private String etag;

    /**
     * These are Boolean rather than boolean, so a caller that unboxes isDeleted or isInserted on a
     * bean where they were never set gets a NullPointerException.
     */
    private Boolean deleted;
    private Boolean inserted;

    private Boolean dirty;


    @Override
    public long getId() {
        return id;
    }

    /**
     * Like the other alarm setters, this one is marked deprecated, yet populate still goes through
     * it.
     */
    @Deprecated
    public void setId(long id) {
        this.id = id;
    }

    public Long[] getDeviceIds() {
        return deviceIds;
    }

    @Deprecated
    public void setDeviceIds(Long[] deviceIds) {
        // The array is stored by reference, so later changes the caller makes to it show through
        // getDeviceIds.
        this.deviceIds = deviceIds;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    @Deprecated
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the stored array itself, so writes into it change this bean.
     */
    public Boolean[] getDays() {
        return days;
    }

    @Deprecated
    public void setDays(Boolean[] days) {
        // Stored by reference, like deviceIds.
        this.days = days;
    }

    public Boolean getSnoozeEnabled() {
        return snoozeEnabled;
    }

    @Deprecated
    public void setSnoozeEnabled(Boolean snoozeEnabled) {
        this.snoozeEnabled = snoozeEnabled;
    }

    public Long getRingtoneId() {
        return ringtoneId;
    }

    @Deprecated
    public void setRingtoneId(Long ringtoneId) {
        this.ringtoneId = ringtoneId;
    }

    public Date getStartDate() {
        return startDate;
    }

    @Deprecated
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Long getTimeOfDaySeconds() {
        return timeOfDaySeconds;
    }

    @Deprecated
    public void setTimeOfDaySeconds(Long timeOfDaySeconds) {
        this.timeOfDaySeconds = timeOfDaySeconds;
    }

    public String getTimeZone() {
        return timeZone;
    }

    @Deprecated
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Boolean getPreAlarm() {
        return preAlarm;
    }

    @Deprecated
    public void setPreAlarm(Boolean preAlarm) {
        this.preAlarm = preAlarm;
    }

    public String getLabel() {
        return label;
    }

    @Deprecated
    public void setLabel(String label) {
        this.label = label;
    }

    public Boolean getVibrate() {
        return vibrate;
    }

    @Deprecated
    public void setVibrate(Boolean vibrate) {
        this.vibrate = vibrate;
    }

    public Long getChallengeId() {
        return challengeId;
    }

    @Deprecated
    public void setChallengeId(Long challengeId) {
        this.challengeId = challengeId;
    }

    /**
     * Null until set, so callers must check for that before unboxing to int.
     */
    public Integer getSnoozeCount() {
        return snoozeCount;
    }

    @Deprecated
    public void setSnoozeCount(Integer snoozeCount) {
        this.snoozeCount = snoozeCount;
    }

    @Override
    public Date getUpdatedAt() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    @Override
    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    @Override
    public Boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public Boolean isInserted() {
        return inserted;
    }

    @Override
    public void setInserted(Boolean inserted) {
        this.inserted = inserted;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Writes only the fourteen alarm fields, through the deprecated setters. updated, etag,
     * deleted, inserted and dirty keep their values.
     */
    public void populate(long id, Long[] deviceIds, Boolean enabled, Boolean[] days, Boolean snoozeEnabled, Long ringtoneId, Date startDate, Long timeOfDaySeconds, String timeZone, Boolean preAlarm, String label, Boolean vibrate, Long challengeId, Integer snoozeCount) {
        // Each argument goes to the setter of the same name in parameter order; swapping two
        // arguments of the same type, such as enabled and snoozeEnabled, is not caught by type
        // checks.
        setId(id);
        setDeviceIds(deviceIds);
        setEnabled(enabled);
        setDays(days);
        setSnoozeEnabled(snoozeEnabled);
        setRingtoneId(ringtoneId);
        setStartDate(startDate);
        setTimeOfDaySeconds(timeOfDaySeconds);
        setTimeZone(timeZone);
        setPreAlarm(preAlarm);
        setLabel(label);
        setVibrate(vibrate);
        setChallengeId(challengeId);
        setSnoozeCount(snoozeCount);
    }
}

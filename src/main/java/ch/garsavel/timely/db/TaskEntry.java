/*
 * Carries the option values of a row whose id is asserted to be 1: snooze, fade, volume-key and
 * week-start options, the last used sound, vibrate flag and device ids, a timer sound id, and sync
 * metadata. It implements RemoteEntry and defines no getId; its id is read through getLocalId.
 * populate fills the option fields, while updatedAt, etag and dirty change only through their own
 * setters. Fields are plain references with no validation or copying.
 */
package ch.garsavel.timely.db;

import java.util.Date;

import ch.garsavel.timely.sync.converter.RemoteEntry;

public final class TaskEntry implements RemoteEntry {

    private long localId;

    private Integer snoozeLength;

    private Long timerSoundId;

    private Integer fadeLength;

    private Boolean progressiveSnooze;

    private Boolean challengeToSnooze;

    private Integer volumeKeyBinding;

    private Integer firstDayOfWeek;

    private Long lastUsedSoundId;

    private Boolean lastUsedVibrate;

    public long getLocalId() {
        return localId;
    }

    @Deprecated
    public void setLocalId(long _id) {
        // The assertion runs only when the runtime has assertions enabled, and otherwise any id,
        // such as 5, is stored. With assertions on, setLocalId(5) throws AssertionError and
        // localId keeps its old value.
        assert _id == 1;
        this.localId = _id;
    }

    public Integer getSnoozeLength() {
        return snoozeLength;
    }

    @Deprecated
    public void setSnoozeLength(Integer snoozeLength) {
        this.snoozeLength = snoozeLength;
    }

    public Integer getFadeLength() {
        return fadeLength;
    }

    @Deprecated
    public void setFadeLength(Integer fadeLength) {
        this.fadeLength = fadeLength;
    }

    public Boolean getProgressiveSnooze() {
        return progressiveSnooze;
    }

    @Deprecated
    public void setProgressiveSnooze(Boolean progressiveSnooze) {
        this.progressiveSnooze = progressiveSnooze;
    }

    public Boolean getChallengeToSnooze() {
        return challengeToSnooze;
    }

    @Deprecated
    public void setChallengeToSnooze(Boolean challengeToSnooze) {
        this.challengeToSnooze = challengeToSnooze;
    }

    public Integer getVolumeKeyBinding() {
        return volumeKeyBinding;
    }

    @Deprecated
    public void setVolumeKeyBinding(Integer volumeKeyBinding) {
        this.volumeKeyBinding = volumeKeyBinding;
    }

    public Integer getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    @Deprecated
    public void setFirstDayOfWeek(Integer firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public Long getLastUsedSoundId() {
        return lastUsedSoundId;
    }

    @Deprecated
    public void setLastUsedSoundId(Long lastUsedSoundId) {
        this.lastUsedSoundId = lastUsedSoundId;
    }

    public Long getTimerSoundId() {
        return timerSoundId;
    }

    @Deprecated
    public void setTimerSoundId(Long timerSoundId) {
        this.timerSoundId = timerSoundId;
    }

    public Boolean getLastUsedVibrate() {
        return lastUsedVibrate;
    }

    @Deprecated
    public void setLastUsedVibrate(Boolean lastUsedVibrate) {
        this.lastUsedVibrate = lastUsedVibrate;
    }

    /**
     * The array is stored and returned by reference, so element changes made by a caller show up
     * in this entry. A null array and an empty array are both kept as given.
     */
    private Long[] lastUsedDeviceIds;

    public Long[] getLastUsedDeviceIds() {
        return lastUsedDeviceIds;
    }

    @Deprecated
    public void setLastUsedDeviceIds(Long[] lastUsedDeviceIds) {
        this.lastUsedDeviceIds = lastUsedDeviceIds;
    }

    private Date updatedAt;

    @Override
    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    private String etag;

    @Override
    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    /**
     * Boxed, so it reads as null until setDirty runs, and unboxing getDirty to boolean before then
     * throws NullPointerException.
     */
    private Boolean dirty;

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Sets eleven fields, and updatedAt, etag and dirty keep their prior values. setLocalId runs
     * first, so a failing assertion aborts before any other field changes.
     */
    public void populate(final long _id, final Integer snoozeLength, final Integer fadeLength, final Boolean progressiveSnooze, final Integer volumeKeyBinding,
                         final Integer firstDayOfWeek, final Long lastUsedSoundId, Boolean lastUsedVibrate, Long[] lastUsedDeviceIds, Long timerSoundId, Boolean challengeToSnooze) {

        setLocalId(_id);
        setSnoozeLength(snoozeLength);
        setFadeLength(fadeLength);
        setProgressiveSnooze(progressiveSnooze);
        // The call order differs from the parameter order. Each setter writes only its own field,
        // so reordering the calls after setLocalId changes nothing.
        setChallengeToSnooze(challengeToSnooze);
        setVolumeKeyBinding(volumeKeyBinding);
        setFirstDayOfWeek(firstDayOfWeek);
        setLastUsedSoundId(lastUsedSoundId);
        setLastUsedVibrate(lastUsedVibrate);
        setLastUsedDeviceIds(lastUsedDeviceIds);
        setTimerSoundId(timerSoundId);
    }

}

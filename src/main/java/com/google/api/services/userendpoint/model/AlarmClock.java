package com.google.api.services.userendpoint.model;

import ch.garsavel.timely.sync.converter.RemoteAlarmClock;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for an alarm clock.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the clockuser endpoint.
 * </p>
 */
public final class AlarmClock extends com.google.api.client.json.GenericJson implements RemoteAlarmClock.RemoteAlarmRevision<AlarmClock>{

  /**
   * The challenge id.
   * The value may be {@code null}.
   */
  @JsonString @Key
  private Long challengeId;

  /**
   * The value may be {@code null}.
   */
  @JsonString @Key
  private List<Long> deviceIds;

  /**
   * The value may be {@code null}.
   */
  @JsonString @Key
  private Long id;

  /**
   * Whether the alarm is on.
   * The value may be {@code null}.
   */
  @Key
  private Boolean isOn;

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<Boolean> isOnWeekdays;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean isSnoozeEnabled;

  /**
   * The display label of the alarm.
   * The value may be {@code null}.
   */
  @Key
  private String label;

  /**
   * The last modified time.
   * The value may be {@code null}.
   */
  @Key
  private DateTime lastModified;

  /**
   * The value may be {@code null}.
   */
  @JsonString @Key
  private Long offsetSeconds;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer snoozeCount;

  /**
   * The value may be {@code null}.
   */
  @JsonString @Key
  private Long soundId;

  /**
   * The Etag the alarm on the client was last synced to.
   * The value may be {@code null}.
   */
  @Key
  private String syncedEtag;

  /**
   * The value may be {@code null}.
   */
  @Key
  private DateTime timeStamp;

  /**
   * The time zone of the alarm.
   * The value may be {@code null}.
   */
  @Key
  private String timeZone;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean usePreAlarm;

  /**
   * Whether vibration is enabled for this alarm.
   * The value may be {@code null}.
   */
  @Key
  private Boolean vibrate;

  /**
   * The challenge id.
   * @return value or {@code null} for none
   */
  public Long getChallengeId() {
    return challengeId;
  }

  /**
   * The challenge id.
   * @param challengeId challengeId or {@code null} for none
   */
  public AlarmClock setChallengeId(Long challengeId) {
    this.challengeId = challengeId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<Long> getDeviceIds() {
    return deviceIds;
  }

  /**
   * @param deviceIds deviceIds or {@code null} for none
   */
  public AlarmClock setDeviceIds(List<Long> deviceIds) {
    // The list is stored, not copied, so later changes by the caller show up here.
    this.deviceIds = deviceIds;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  @Override
  public Long getId() {
    // This answers the revision interface's getId().
    return id;
  }

  /**
   * @param id id or {@code null} for none
   */
  public AlarmClock setId(Long id) {
    this.id = id;
    return this;
  }

  /**
   * Whether the alarm is on.
   * @return value or {@code null} for none
   */
  public Boolean getIsOn() {
    // May be null. Unboxing it straight into a boolean throws NullPointerException.
    return isOn;
  }

  /**
   * Whether the alarm is on.
   * @param isOn isOn or {@code null} for none
   */
  public AlarmClock setIsOn(Boolean isOn) {
    this.isOn = isOn;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<Boolean> getIsOnWeekdays() {
    // Returns the stored list itself, so editing it edits this model.
    return isOnWeekdays;
  }

  /**
   * @param isOnWeekdays isOnWeekdays or {@code null} for none
   */
  public AlarmClock setIsOnWeekdays(List<Boolean> isOnWeekdays) {
    this.isOnWeekdays = isOnWeekdays;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getIsSnoozeEnabled() {
    return isSnoozeEnabled;
  }

  /**
   * @param isSnoozeEnabled isSnoozeEnabled or {@code null} for none
   */
  public AlarmClock setIsSnoozeEnabled(Boolean isSnoozeEnabled) {
    this.isSnoozeEnabled = isSnoozeEnabled;
    return this;
  }

  /**
   * The display label of the alarm.
   * @return value or {@code null} for none
   */
  public String getLabel() {
    return label;
  }

  /**
   * The display label of the alarm.
   * @param label label or {@code null} for none
   */
  public AlarmClock setLabel(String label) {
    this.label = label;
    return this;
  }

  /**
   * The last modified time.
   * @return value or {@code null} for none
   */
  @Override
  public DateTime getUpdated() {
    // This answers the revision interface's getUpdated() with lastModified.
    return lastModified;
  }

  /**
   * The last modified time.
   * @param lastModified lastModified or {@code null} for none
   */
  public AlarmClock setLastModified(DateTime lastModified) {
    this.lastModified = lastModified;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getOffsetSeconds() {
    return offsetSeconds;
  }

  /**
   * @param offsetSeconds offsetSeconds or {@code null} for none
   */
  public AlarmClock setOffsetSeconds(Long offsetSeconds) {
    this.offsetSeconds = offsetSeconds;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getSnoozeCount() {
    // Null unless set. Assigning it to an int throws NullPointerException.
    return snoozeCount;
  }

  /**
   * @param snoozeCount snoozeCount or {@code null} for none
   */
  public AlarmClock setSnoozeCount(Integer snoozeCount) {
    this.snoozeCount = snoozeCount;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getSoundId() {
    return soundId;
  }

  /**
   * @param soundId soundId or {@code null} for none
   */
  public AlarmClock setSoundId(Long soundId) {
    this.soundId = soundId;
    return this;
  }

  /**
   * The Etag the alarm on the client was last synced to.
   * @return value or {@code null} for none
   */
  @Override
  public String getEtag() {
    // This answers the revision interface's getEtag() with syncedEtag.
    return syncedEtag;
  }

  /**
   * The Etag the alarm on the client was last synced to.
   * @param syncedEtag syncedEtag or {@code null} for none
   */
  public AlarmClock setSyncedEtag(String syncedEtag) {
    this.syncedEtag = syncedEtag;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public DateTime getTimeStamp() {
    return timeStamp;
  }

  /**
   * @param timeStamp timeStamp or {@code null} for none
   */
  public AlarmClock setTimeStamp(DateTime timeStamp) {
    this.timeStamp = timeStamp;
    return this;
  }

  /**
   * The time zone of the alarm.
   * @return value or {@code null} for none
   */
  public String getTimeZone() {
    return timeZone;
  }

  /**
   * The time zone of the alarm.
   * @param timeZone timeZone or {@code null} for none
   */
  public AlarmClock setTimeZone(String timeZone) {
    this.timeZone = timeZone;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getUsePreAlarm() {
    return usePreAlarm;
  }

  /**
   * @param usePreAlarm usePreAlarm or {@code null} for none
   */
  public AlarmClock setUsePreAlarm(Boolean usePreAlarm) {
    this.usePreAlarm = usePreAlarm;
    return this;
  }

  /**
   * Whether vibration is enabled for this alarm.
   * @return value or {@code null} for none
   */
  public Boolean getVibrate() {
    return vibrate;
  }

  /**
   * Whether vibration is enabled for this alarm.
   * @param vibrate vibrate or {@code null} for none
   */
  public AlarmClock setVibrate(Boolean vibrate) {
    this.vibrate = vibrate;
    return this;
  }

  @SuppressWarnings("unchecked")
  public AlarmClock set(String fieldName, Object value) {
    // The cast relies on super.set returning this instance.
    return (AlarmClock) super.set(fieldName, value);
  }

  public AlarmClock clone() {
    // The cast requires the superclass copy to keep the runtime class AlarmClock.
    return (AlarmClock) super.clone();
  }
}

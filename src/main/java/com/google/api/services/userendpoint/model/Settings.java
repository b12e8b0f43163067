package com.google.api.services.userendpoint.model;

import ch.garsavel.timely.sync.converter.RemoteEntry;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for the settings.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the clockuser endpoint.
 * </p>
 */
public final class Settings extends com.google.api.client.json.GenericJson implements RemoteEntry.RemoteRevision<Settings> {

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer fadeLength;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer firstDayOfWeek;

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
  private List<Long> lastUsedDeviceIds;

  /**
   * The value may be {@code null}.
   */
  @JsonString @Key
  private Long lastUsedSoundId;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean lastUsedVibrate;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean challengeToSnooze;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean progressiveSnooze;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer snoozeLength;

  /**
   * The Etag the settings on the client were last synced to.
   * The value may be {@code null}.
   */
  @Key
  private String syncedEtag;

  /**
   * The value may be {@code null}.
   */
  @JsonString @Key
  private Long timerSoundId;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer volumeKeyBinding;

  /**
   * @return value or {@code null} for none
   */
  public Integer getFadeLength() {
    return fadeLength;
  }

  /**
   * @param fadeLength fadeLength or {@code null} for none
   */
  public Settings setFadeLength(Integer fadeLength) {
    this.fadeLength = fadeLength;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getFirstDayOfWeek() {
    return firstDayOfWeek;
  }

  /**
   * @param firstDayOfWeek firstDayOfWeek or {@code null} for none
   */
  public Settings setFirstDayOfWeek(Integer firstDayOfWeek) {
    this.firstDayOfWeek = firstDayOfWeek;
    return this;
  }

  /**
   * The last modified time.
   * @return value or {@code null} for none
   */
  @Override
  public DateTime getUpdated() {
    return lastModified;
  }

  /**
   * The last modified time.
   * @param lastModified lastModified or {@code null} for none
   */
  public Settings setLastModified(DateTime lastModified) {
    this.lastModified = lastModified;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<Long> getLastUsedDeviceIds() {
    return lastUsedDeviceIds;
  }

  /**
   * @param lastUsedDeviceIds lastUsedDeviceIds or {@code null} for none
   */
  public Settings setLastUsedDeviceIds(List<Long> lastUsedDeviceIds) {
    // Stored by reference, not copied, so later changes by the caller show up here.
    this.lastUsedDeviceIds = lastUsedDeviceIds;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getLastUsedSoundId() {
    return lastUsedSoundId;
  }

  /**
   * @param lastUsedSoundId lastUsedSoundId or {@code null} for none
   */
  public Settings setLastUsedSoundId(Long lastUsedSoundId) {
    this.lastUsedSoundId = lastUsedSoundId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getLastUsedVibrate() {
    return lastUsedVibrate;
  }

  /**
   * @param lastUsedVibrate lastUsedVibrate or {@code null} for none
   */
  public Settings setLastUsedVibrate(Boolean lastUsedVibrate) {
    this.lastUsedVibrate = lastUsedVibrate;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getChallengeToSnooze() {
    return challengeToSnooze;
  }

  /**
   * @param challengeToSnooze challengeToSnooze or {@code null} for none
   */
  public Settings setChallengeToSnooze(Boolean challengeToSnooze) {
    this.challengeToSnooze = challengeToSnooze;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getProgressiveSnooze() {
    return progressiveSnooze;
  }

  /**
   * @param progressiveSnooze progressiveSnooze or {@code null} for none
   */
  public Settings setProgressiveSnooze(Boolean progressiveSnooze) {
    this.progressiveSnooze = progressiveSnooze;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getSnoozeLength() {
    // May be null. Unboxing it into an int throws NullPointerException.
    return snoozeLength;
  }

  /**
   * @param snoozeLength snoozeLength or {@code null} for none
   */
  public Settings setSnoozeLength(Integer snoozeLength) {
    this.snoozeLength = snoozeLength;
    return this;
  }

  /**
   * The Etag the settings on the client were last synced to.
   * @return value or {@code null} for none
   */
  @Override
  public String getEtag() {
    // This answers the revision interface's getEtag() with syncedEtag.
    return syncedEtag;
  }

  /**
   * The Etag the settings on the client were last synced to.
   * @param syncedEtag syncedEtag or {@code null} for none
   */
  public Settings setSyncedEtag(String syncedEtag) {
    this.syncedEtag = syncedEtag;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getTimerSoundId() {
    return timerSoundId;
  }

  /**
   * @param timerSoundId timerSoundId or {@code null} for none
   */
  public Settings setTimerSoundId(Long timerSoundId) {
    this.timerSoundId = timerSoundId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getVolumeKeyBinding() {
    return volumeKeyBinding;
  }

  /**
   * @param volumeKeyBinding volumeKeyBinding or {@code null} for none
   */
  public Settings setVolumeKeyBinding(Integer volumeKeyBinding) {
    this.volumeKeyBinding = volumeKeyBinding;
    return this;
  }

  @SuppressWarnings("unchecked")
  public Settings set(String fieldName, Object value) {
    // The cast relies on super.set returning this instance.
    return (Settings) super.set(fieldName, value);
  }

  public Settings clone() {
    // Requires the superclass copy to keep the runtime class Settings.
    return (Settings) super.clone();
  }
}

package com.google.api.services.userendpoint.model;

import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for the user's data.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the clockuser endpoint.
 * </p>
 */
public final class ClockUser extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<AlarmClock> alarmClocks;

  /**
   * The Etag of the clock data on the server.
   * The value may be {@code null}.
   */
  @Key
  private String clockEtag;

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<Device> devices;

  /**
   * The user's email address.
   * The value may be {@code null}.
   */
  @Key
  private String email;

  /**
   * The value may be {@code null}.
   */
  @Key
  private DateTime lastSynced;

  /**
   * The user's settings.
   * The value may be {@code null}.
   */
  @Key
  private Settings settings;

  /**
   * The user's tutorial display settings.
   * The value may be {@code null}.
   */
  @Key
  private TutorialState tutorial;

  /**
   * A secret key of the user.
   * The value may be {@code null}.
   */
  @Key
  private String userSecret;

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<UserTheme> userThemes;

  /**
   * The user's sounds.
   * The value may be {@code null}.
   */
  @Key
  private List<UserSound> userSounds;

  /**
   * @return value or {@code null} for none
   */
  public List<AlarmClock> getAlarmClocks() {
    // Returns the stored list itself, so editing it edits this model.
    return alarmClocks;
  }

  /**
   * @param alarmClocks alarmClocks or {@code null} for none
   */
  public ClockUser setAlarmClocks(List<AlarmClock> alarmClocks) {
    // Stored by reference, not copied.
    this.alarmClocks = alarmClocks;
    return this;
  }

  /**
   * The Etag of the clock data on the server.
   * @return value or {@code null} for none
   */
  public String getClockEtag() {
    return clockEtag;
  }

  /**
   * The Etag of the clock data on the server.
   * @param clockEtag clockEtag or {@code null} for none
   */
  public ClockUser setClockEtag(String clockEtag) {
    this.clockEtag = clockEtag;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<Device> getDevices() {
    return devices;
  }

  /**
   * @param devices devices or {@code null} for none
   */
  public ClockUser setDevices(List<Device> devices) {
    this.devices = devices;
    return this;
  }

  /**
   * The user's email address.
   * @return value or {@code null} for none
   */
  public String getEmail() {
    return email;
  }

  /**
   * @return value or {@code null} for none
   */
  public DateTime getLastSynced() {
    return lastSynced;
  }

  /**
   * @param lastSynced lastSynced or {@code null} for none
   */
  public ClockUser setLastSynced(DateTime lastSynced) {
    this.lastSynced = lastSynced;
    return this;
  }

  /**
   * The user's settings.
   * @return value or {@code null} for none
   */
  public Settings getSettings() {
    return settings;
  }

  /**
   * The user's settings.
   * @param settings settings or {@code null} for none
   */
  public ClockUser setSettings(Settings settings) {
    this.settings = settings;
    return this;
  }

  /**
   * The user's tutorial display settings.
   * @return value or {@code null} for none
   */
  public TutorialState getTutorial() {
    return tutorial;
  }

  /**
   * The user's tutorial display settings.
   * @param tutorial tutorial or {@code null} for none
   */
  public ClockUser setTutorial(TutorialState tutorial) {
    this.tutorial = tutorial;
    return this;
  }

  /**
   * A secret key of the user.
   * @return value or {@code null} for none
   */
  public String getUserSecret() {
    return userSecret;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<UserTheme> getUserThemes() {
    return userThemes;
  }

  /**
   * @param userThemes userThemes or {@code null} for none
   */
  public ClockUser setUserThemes(List<UserTheme> userThemes) {
    this.userThemes = userThemes;
    return this;
  }

  /**
   * The user's sounds.
   * @return value or {@code null} for none
   */
  public List<UserSound> getUserSounds() {
    return userSounds;
  }

  /**
   * The user's sounds.
   * @param userSounds userSounds or {@code null} for none
   */
  public ClockUser setUserSounds(List<UserSound> userSounds) {
    this.userSounds = userSounds;
    return this;
  }

  @SuppressWarnings("unchecked")
  public ClockUser set(String fieldName, Object value) {
    // The cast relies on super.set returning this instance.
    return (ClockUser) super.set(fieldName, value);
  }

  public ClockUser clone() {
    // Requires the superclass copy to keep the runtime class ClockUser.
    return (ClockUser) super.clone();
  }
}

package com.google.api.services.userendpoint.model;

import ch.garsavel.timely.sync.converter.RemoteAlarmClock;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

/**
 * Model definition for a device.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the clockuser endpoint.
 * </p>
 */
public final class Device extends com.google.api.client.json.GenericJson implements RemoteAlarmClock.RemoteAlarmRevision<Device> {

  /**
   * A reference to the id of this device's alarm theme.
   * The value may be {@code null}.
   */
  @JsonString @Key
  private Long alarmThemeId;

  /**
   * The clock's display style.
   * The value may be {@code null}.
   */
  @Key
  private Integer clockStyle;

  /**
   * A reference to the id of this device's clock theme.
   * The value may be {@code null}.
   */
  @JsonString @Key
  private Long clockThemeId;

  /**
   * The id of the device.
   * The value may be {@code null}.
   */
  @JsonString @Key
  private Long id;

  /**
   * The last modified time.
   * The value may be {@code null}.
   */
  @Key
  private DateTime lastModified;

  /**
   * The name of the device.
   * The value may be {@code null}.
   */
  @Key
  private String name;

  /**
   * The registration id of the device.
   * The value may be {@code null}.
   */
  @Key
  private String registrationId;

  /**
   * A reference to the id of this device's stopwatch theme.
   * The value may be {@code null}.
   */
  @JsonString @Key
  private Long stopwatchThemeId;

  /**
   * The Etag the device on the client was last synced to.
   * The value may be {@code null}.
   */
  @Key
  private String syncedEtag;

  /**
   * An integer identifying the type of device.
   * The value may be {@code null}.
   */
  @Key
  private Integer type;

  /**
   * A reference to the id of this device's alarm theme.
   * @return value or {@code null} for none
   */
  public Long getAlarmThemeId() {
    return alarmThemeId;
  }

  /**
   * A reference to the id of this device's alarm theme.
   * @param alarmThemeId alarmThemeId or {@code null} for none
   */
  public Device setAlarmThemeId(Long alarmThemeId) {
    this.alarmThemeId = alarmThemeId;
    return this;
  }

  /**
   * The clock's display style.
   * @return value or {@code null} for none
   */
  public Integer getClockStyle() {
    // Null unless set. Unboxing it into an int throws NullPointerException.
    return clockStyle;
  }

  /**
   * The clock's display style.
   * @param clockStyle clockStyle or {@code null} for none
   */
  public Device setClockStyle(Integer clockStyle) {
    this.clockStyle = clockStyle;
    return this;
  }

  /**
   * A reference to the id of this device's clock theme.
   * @return value or {@code null} for none
   */
  public Long getClockThemeId() {
    return clockThemeId;
  }

  /**
   * A reference to the id of this device's clock theme.
   * @param clockThemeId clockThemeId or {@code null} for none
   */
  public Device setClockThemeId(Long clockThemeId) {
    this.clockThemeId = clockThemeId;
    return this;
  }

  /**
   * The id of the device.
   * @return value or {@code null} for none
   */
  @Override
  public Long getId() {
    // This answers the revision interface's getId().
    return id;
  }

  /**
   * The id of the device.
   * @param id id or {@code null} for none
   */
  public Device setId(Long id) {
    this.id = id;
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
  public Device setLastModified(DateTime lastModified) {
    this.lastModified = lastModified;
    return this;
  }

  /**
   * The name of the device.
   * @return value or {@code null} for none
   */
  public String getName() {
    return name;
  }

  /**
   * The name of the device.
   * @param name name or {@code null} for none
   */
  public Device setName(String name) {
    this.name = name;
    return this;
  }

  /**
   * The registration id of the device.
   * @return value or {@code null} for none
   */
  public String getRegistrationId() {
    return registrationId;
  }

  /**
   * The registration id of the device.
   * @param registrationId registrationId or {@code null} for none
   */
  public Device setRegistrationId(String registrationId) {
    this.registrationId = registrationId;
    return this;
  }

  /**
   * A reference to the id of this device's stopwatch theme.
   * @return value or {@code null} for none
   */
  public Long getStopwatchThemeId() {
    return stopwatchThemeId;
  }

  /**
   * A reference to the id of this device's stopwatch theme.
   * @param stopwatchThemeId stopwatchThemeId or {@code null} for none
   */
  public Device setStopwatchThemeId(Long stopwatchThemeId) {
    this.stopwatchThemeId = stopwatchThemeId;
    return this;
  }

  /**
   * The Etag the device on the client was last synced to.
   * @return value or {@code null} for none
   */
  @Override
  public String getEtag() {
    // This answers the revision interface's getEtag() with syncedEtag.
    return syncedEtag;
  }

  /**
   * The Etag the device on the client was last synced to.
   * @param syncedEtag syncedEtag or {@code null} for none
   */
  public Device setSyncedEtag(String syncedEtag) {
    this.syncedEtag = syncedEtag;
    return this;
  }

  /**
   * An integer identifying the type of device.
   * @return value or {@code null} for none
   */
  public Integer getType() {
    // Unboxing a null here throws as it does for clockStyle.
    return type;
  }

  /**
   * An integer identifying the type of device.
   * @param type type or {@code null} for none
   */
  public Device setType(Integer type) {
    this.type = type;
    return this;
  }

  @SuppressWarnings("unchecked")
  public Device set(String fieldName, Object value) {
    // The cast relies on super.set returning this instance.
    return (Device) super.set(fieldName, value);
  }

  public Device clone() {
    // Requires the superclass copy to keep the runtime class Device.
    return (Device) super.clone();
  }
}

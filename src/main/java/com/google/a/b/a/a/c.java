package com.google.a.b.a.a;

import ch.garsavel.timely.sync.converter.RemoteAlarmClock;
import com.google.a.a.d.h;
import com.google.a.a.f.l;
import com.google.a.a.f.o;
import com.google.a.a.f.r;

/**
 * Model definition for a device.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the clockuser endpoint.
 * </p>
 */
public final class c extends com.google.a.a.d.b implements RemoteAlarmClock.RemoteAlarmRevision<c> {

  /**
   * A reference to the id of this device's alarm theme.
   * The value may be {@code null}.
   */
  @h @r
  private Long alarmThemeId;

  /**
   * The clock's display style.
   * The value may be {@code null}.
   */
  @r
  private Integer clockStyle;

  /**
   * A reference to the id of this device's clock theme.
   * The value may be {@code null}.
   */
  @h @r
  private Long clockThemeId;

  /**
   * The id of the device.
   * The value may be {@code null}.
   */
  @h @r
  private Long id;

  /**
   * The last modified time.
   * The value may be {@code null}.
   */
  @r
  private l lastModified;

  /**
   * The name of the device.
   * The value may be {@code null}.
   */
  @r
  private String name;

  /**
   * The registration id of the device.
   * The value may be {@code null}.
   */
  @r
  private String registrationId;

  /**
   * A reference to the id of this device's stopwatch theme.
   * The value may be {@code null}.
   */
  @h @r
  private Long stopwatchThemeId;

  /**
   * The Etag the device on the client was last synced to.
   * The value may be {@code null}.
   */
  @r
  private String syncedEtag;

  /**
   * An integer identifying the type of device.
   * The value may be {@code null}.
   */
  @r
  private Integer type;

  /**
   * A reference to the id of this device's alarm theme.
   * @return value or {@code null} for none
   */
  public Long d() {
    return alarmThemeId;
  }

  /**
   * A reference to the id of this device's alarm theme.
   * @param alarmThemeId alarmThemeId or {@code null} for none
   */
  public c a(Long alarmThemeId) {
    // Four Long setters differ only by letter: a sets alarmThemeId, b clockThemeId, c id and d
    // stopwatchThemeId. a(null) does not compile, since a also takes Integer, l and String.
    this.alarmThemeId = alarmThemeId;
    return this;
  }

  /**
   * The clock's display style.
   * @return value or {@code null} for none
   */
  public Integer e() {
    // Null unless set. Unboxing it into an int throws NullPointerException.
    return clockStyle;
  }

  /**
   * The clock's display style.
   * @param clockStyle clockStyle or {@code null} for none
   */
  public c a(Integer clockStyle) {
    this.clockStyle = clockStyle;
    return this;
  }

  /**
   * A reference to the id of this device's clock theme.
   * @return value or {@code null} for none
   */
  public Long f() {
    return clockThemeId;
  }

  /**
   * A reference to the id of this device's clock theme.
   * @param clockThemeId clockThemeId or {@code null} for none
   */
  public c b(Long clockThemeId) {
    this.clockThemeId = clockThemeId;
    return this;
  }

  /**
   * The id of the device.
   * @return value or {@code null} for none
   */
  @Override
  public Long a() {
    // This answers the revision interface's a(). The matching setter is c(Long), while a(Long)
    // sets alarmThemeId.
    return id;
  }

  /**
   * The id of the device.
   * @param id id or {@code null} for none
   */
  public c c(Long id) {
    this.id = id;
    return this;
  }

  /**
   * The last modified time.
   * @return value or {@code null} for none
   */
  @Override
  public l b() {
    return lastModified;
  }

  /**
   * The last modified time.
   * @param lastModified lastModified or {@code null} for none
   */
  public c a(l lastModified) {
    this.lastModified = lastModified;
    return this;
  }

  /**
   * The name of the device.
   * @return value or {@code null} for none
   */
  public String i() {
    return name;
  }

  /**
   * The name of the device.
   * @param name name or {@code null} for none
   */
  public c a(String name) {
    this.name = name;
    return this;
  }

  /**
   * The registration id of the device.
   * @return value or {@code null} for none
   */
  public String j() {
    return registrationId;
  }

  /**
   * The registration id of the device.
   * @param registrationId registrationId or {@code null} for none
   */
  public c b(String registrationId) {
    // registrationId is set by b(String) and name by a(String). Both take a String, so swapping
    // the letters still compiles.
    this.registrationId = registrationId;
    return this;
  }

  /**
   * A reference to the id of this device's stopwatch theme.
   * @return value or {@code null} for none
   */
  public Long m() {
    return stopwatchThemeId;
  }

  /**
   * A reference to the id of this device's stopwatch theme.
   * @param stopwatchThemeId stopwatchThemeId or {@code null} for none
   */
  public c d(Long stopwatchThemeId) {
    this.stopwatchThemeId = stopwatchThemeId;
    return this;
  }

  /**
   * The Etag the device on the client was last synced to.
   * @return value or {@code null} for none
   */
  @Override
  public String c() {
    // Read through the revision interface as c(). The setter is c(String), which sits beside
    // c(Long) for id, so c(null) does not compile.
    return syncedEtag;
  }

  /**
   * The Etag the device on the client was last synced to.
   * @param syncedEtag syncedEtag or {@code null} for none
   */
  public c c(String syncedEtag) {
    this.syncedEtag = syncedEtag;
    return this;
  }

  /**
   * An integer identifying the type of device.
   * @return value or {@code null} for none
   */
  public Integer n() {
    // The setter is b(Integer), not a(Integer), which sets clockStyle. Unboxing a null here throws
    // as it does for clockStyle.
    return type;
  }

  /**
   * An integer identifying the type of device.
   * @param type type or {@code null} for none
   */
  public c b(Integer type) {
    this.type = type;
    return this;
  }

  @SuppressWarnings("unchecked")
  public c a(String fieldName, Object value) {
    // The cast relies on super.b returning this instance.
    return (c) super.b(fieldName, value);
  }

  public c o() {
    // Requires the superclass copy to keep the runtime class c. g(), h() and clone() all end here.
    return (c) super.g();
  }

  @Override
  public com.google.a.a.d.b g() {
    return o();
  }

  @Override
  public com.google.a.a.d.b b(String name, Object value) {
    return a(name, value);
  }

  @Override
  public o c(String name, Object value) {
    return a(name, value);
  }

  @Override
  public o h() {
    return o();
  }

  @Override
  public Object clone() {
    return o();
  }
}

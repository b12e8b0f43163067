package com.google.a.b.a.a;

import ch.garsavel.timely.sync.converter.RemoteAlarmClock;
import com.google.a.a.d.h;
import com.google.a.a.f.l;
import com.google.a.a.f.o;
import com.google.a.a.f.r;

import java.util.List;

/**
 * Model definition for an alarm clock.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the clockuser endpoint.
 * </p>
 */
public final class a extends com.google.a.a.d.b implements RemoteAlarmClock.RemoteAlarmRevision<a>{

  /**
   * The challenge id.
   * The value may be {@code null}.
   */
  @h @r
  private Long challengeId;

  /**
   * The value may be {@code null}.
   */
  @h @r
  private List<Long> deviceIds;

  /**
   * The value may be {@code null}.
   */
  @h @r
  private Long id;

  /**
   * Whether the alarm is on.
   * The value may be {@code null}.
   */
  @r
  private Boolean isOn;

  /**
   * The value may be {@code null}.
   */
  @r
  private List<Boolean> isOnWeekdays;

  /**
   * The value may be {@code null}.
   */
  @r
  private Boolean isSnoozeEnabled;

  /**
   * The display label of the alarm.
   * The value may be {@code null}.
   */
  @r
  private String label;

  /**
   * The last modified time.
   * The value may be {@code null}.
   */
  @r
  private l lastModified;

  /**
   * The value may be {@code null}.
   */
  @h @r
  private Long offsetSeconds;

  /**
   * The value may be {@code null}.
   */
  @r
  private Integer snoozeCount;

  /**
   * The value may be {@code null}.
   */
  @h @r
  private Long soundId;

  /**
   * The Etag the alarm on the client was last synced to.
   * The value may be {@code null}.
   */
  @r
  private String syncedEtag;

  /**
   * The value may be {@code null}.
   */
  @r
  private l timeStamp;

  /**
   * The time zone of the alarm.
   * The value may be {@code null}.
   */
  @r
  private String timeZone;

  /**
   * The value may be {@code null}.
   */
  @r
  private Boolean usePreAlarm;

  /**
   * Whether vibration is enabled for this alarm.
   * The value may be {@code null}.
   */
  @r
  private Boolean vibrate;

  /**
   * The challenge id.
   * @return value or {@code null} for none
   */
  public Long d() {
    return challengeId;
  }

  /**
   * The challenge id.
   * @param challengeId challengeId or {@code null} for none
   */
  public a a(Long challengeId) {
    // Setters named a differ only by parameter type (Long, List, Boolean, String, l, Integer), so
    // a bare a(null) does not compile. Write a((Long) null) instead.
    this.challengeId = challengeId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<Long> e() {
    return deviceIds;
  }

  /**
   * @param deviceIds deviceIds or {@code null} for none
   */
  public a a(List<Long> deviceIds) {
    // The list is stored, not copied, so later changes by the caller show up here. List<Long> and
    // List<Boolean> erase to the same type, which is why the weekday setter is b, not a.
    this.deviceIds = deviceIds;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  @Override
  public Long a() {
    // This also answers the revision interface's a(). The id setter is b(Long), while a(Long) sets
    // challengeId.
    return id;
  }

  /**
   * @param id id or {@code null} for none
   */
  public a b(Long id) {
    this.id = id;
    return this;
  }

  /**
   * Whether the alarm is on.
   * @return value or {@code null} for none
   */
  public Boolean f() {
    // May be null. Unboxing it straight into a boolean throws NullPointerException.
    return isOn;
  }

  /**
   * Whether the alarm is on.
   * @param isOn isOn or {@code null} for none
   */
  public a a(Boolean isOn) {
    this.isOn = isOn;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<Boolean> i() {
    // Returns the stored list itself, so editing it edits this model.
    return isOnWeekdays;
  }

  /**
   * @param isOnWeekdays isOnWeekdays or {@code null} for none
   */
  public a b(List<Boolean> isOnWeekdays) {
    this.isOnWeekdays = isOnWeekdays;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean j() {
    return isSnoozeEnabled;
  }

  /**
   * @param isSnoozeEnabled isSnoozeEnabled or {@code null} for none
   */
  public a b(Boolean isSnoozeEnabled) {
    this.isSnoozeEnabled = isSnoozeEnabled;
    return this;
  }

  /**
   * The display label of the alarm.
   * @return value or {@code null} for none
   */
  public String m() {
    return label;
  }

  /**
   * The display label of the alarm.
   * @param label label or {@code null} for none
   */
  public a a(String label) {
    this.label = label;
    return this;
  }

  /**
   * The last modified time.
   * @return value or {@code null} for none
   */
  @Override
  public l b() {
    // The interface getter b() returns lastModified, but its setter is a(l). b(l) sets timeStamp
    // instead.
    return lastModified;
  }

  /**
   * The last modified time.
   * @param lastModified lastModified or {@code null} for none
   */
  public a a(l lastModified) {
    this.lastModified = lastModified;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long n() {
    return offsetSeconds;
  }

  /**
   * @param offsetSeconds offsetSeconds or {@code null} for none
   */
  public a c(Long offsetSeconds) {
    this.offsetSeconds = offsetSeconds;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer o() {
    // Null unless set. Assigning it to an int throws NullPointerException.
    return snoozeCount;
  }

  /**
   * @param snoozeCount snoozeCount or {@code null} for none
   */
  public a a(Integer snoozeCount) {
    this.snoozeCount = snoozeCount;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long p() {
    return soundId;
  }

  /**
   * @param soundId soundId or {@code null} for none
   */
  public a d(Long soundId) {
    this.soundId = soundId;
    return this;
  }

  /**
   * The Etag the alarm on the client was last synced to.
   * @return value or {@code null} for none
   */
  @Override
  public String c() {
    // Read through the revision interface as c(). Its setter is b(String), while c(String) sets
    // timeZone.
    return syncedEtag;
  }

  /**
   * The Etag the alarm on the client was last synced to.
   * @param syncedEtag syncedEtag or {@code null} for none
   */
  public a b(String syncedEtag) {
    this.syncedEtag = syncedEtag;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public l q() {
    return timeStamp;
  }

  /**
   * @param timeStamp timeStamp or {@code null} for none
   */
  public a b(l timeStamp) {
    this.timeStamp = timeStamp;
    return this;
  }

  /**
   * The time zone of the alarm.
   * @return value or {@code null} for none
   */
  public String r() {
    return timeZone;
  }

  /**
   * The time zone of the alarm.
   * @param timeZone timeZone or {@code null} for none
   */
  public a c(String timeZone) {
    this.timeZone = timeZone;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean s() {
    return usePreAlarm;
  }

  /**
   * @param usePreAlarm usePreAlarm or {@code null} for none
   */
  public a c(Boolean usePreAlarm) {
    this.usePreAlarm = usePreAlarm;
    return this;
  }

  /**
   * Whether vibration is enabled for this alarm.
   * @return value or {@code null} for none
   */
  public Boolean t() {
    return vibrate;
  }

  /**
   * Whether vibration is enabled for this alarm.
   * @param vibrate vibrate or {@code null} for none
   */
  public a d(Boolean vibrate) {
    this.vibrate = vibrate;
    return this;
  }

  @SuppressWarnings("unchecked")
  public a a(String fieldName, Object value) {
    // The cast relies on super.b returning this instance.
    return (a) super.b(fieldName, value);
  }

  public a u() {
    // The cast requires the superclass copy to keep the runtime class a.
    return (a) super.g();
  }

  @Override
  public com.google.a.a.d.b g() {
    // g(), h() and clone() all return u(), so every copy comes back as an a.
    return u();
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
    return u();
  }

  @Override
  public Object clone() {
    return u();
  }
}

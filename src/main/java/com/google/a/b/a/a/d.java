package com.google.a.b.a.a;

import ch.garsavel.timely.sync.converter.RemoteEntry;
import com.google.a.a.d.h;
import com.google.a.a.f.l;
import com.google.a.a.f.o;
import com.google.a.a.f.r;

import java.util.List;

/**
 * Model definition for the settings.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the clockuser endpoint.
 * </p>
 */
public final class d extends com.google.a.a.d.b implements RemoteEntry.RemoteRevision<d> {

  /**
   * The value may be {@code null}.
   */
  @r
  private Integer fadeLength;

  /**
   * The value may be {@code null}.
   */
  @r
  private Integer firstDayOfWeek;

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
  private List<Long> lastUsedDeviceIds;

  /**
   * The value may be {@code null}.
   */
  @h @r
  private Long lastUsedSoundId;

  /**
   * The value may be {@code null}.
   */
  @r
  private Boolean lastUsedVibrate;

  /**
   * The value may be {@code null}.
   */
  @r
  private Boolean challengeToSnooze;

  /**
   * The value may be {@code null}.
   */
  @r
  private Boolean progressiveSnooze;

  /**
   * The value may be {@code null}.
   */
  @r
  private Integer snoozeLength;

  /**
   * The Etag the settings on the client were last synced to.
   * The value may be {@code null}.
   */
  @r
  private String syncedEtag;

  /**
   * The value may be {@code null}.
   */
  @h @r
  private Long timerSoundId;

  /**
   * The value may be {@code null}.
   */
  @r
  private Integer volumeKeyBinding;

  /**
   * @return value or {@code null} for none
   */
  public Integer a() {
    // Unlike the alarm, device and sound models, a() here is fadeLength, not an id. Only b() and
    // c() carry @Override.
    return fadeLength;
  }

  /**
   * @param fadeLength fadeLength or {@code null} for none
   */
  public d a(Integer fadeLength) {
    // The Integer setters are a fadeLength, b firstDayOfWeek, c snoozeLength and d
    // volumeKeyBinding. The Long setters are a lastUsedSoundId and b timerSoundId. The Boolean
    // setters are a lastUsedVibrate, b challengeToSnooze and c progressiveSnooze. Because of this,
    // a(null) does not compile.
    this.fadeLength = fadeLength;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer d() {
    // The getter d() is firstDayOfWeek, but the setter d(Integer) sets volumeKeyBinding.
    // firstDayOfWeek is set with b(Integer).
    return firstDayOfWeek;
  }

  /**
   * @param firstDayOfWeek firstDayOfWeek or {@code null} for none
   */
  public d b(Integer firstDayOfWeek) {
    this.firstDayOfWeek = firstDayOfWeek;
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
  public d a(l lastModified) {
    this.lastModified = lastModified;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<Long> e() {
    return lastUsedDeviceIds;
  }

  /**
   * @param lastUsedDeviceIds lastUsedDeviceIds or {@code null} for none
   */
  public d a(List<Long> lastUsedDeviceIds) {
    // Stored by reference, not copied, so later changes by the caller show up here.
    this.lastUsedDeviceIds = lastUsedDeviceIds;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long f() {
    return lastUsedSoundId;
  }

  /**
   * @param lastUsedSoundId lastUsedSoundId or {@code null} for none
   */
  public d a(Long lastUsedSoundId) {
    this.lastUsedSoundId = lastUsedSoundId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean i() {
    return lastUsedVibrate;
  }

  /**
   * @param lastUsedVibrate lastUsedVibrate or {@code null} for none
   */
  public d a(Boolean lastUsedVibrate) {
    this.lastUsedVibrate = lastUsedVibrate;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean j() {
    return challengeToSnooze;
  }

  /**
   * @param challengeToSnooze challengeToSnooze or {@code null} for none
   */
  public d b(Boolean challengeToSnooze) {
    this.challengeToSnooze = challengeToSnooze;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean m() {
    return progressiveSnooze;
  }

  /**
   * @param progressiveSnooze progressiveSnooze or {@code null} for none
   */
  public d c(Boolean progressiveSnooze) {
    this.progressiveSnooze = progressiveSnooze;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer n() {
    // May be null. Unboxing it into an int throws NullPointerException.
    return snoozeLength;
  }

  /**
   * @param snoozeLength snoozeLength or {@code null} for none
   */
  public d c(Integer snoozeLength) {
    this.snoozeLength = snoozeLength;
    return this;
  }

  /**
   * The Etag the settings on the client were last synced to.
   * @return value or {@code null} for none
   */
  @Override
  public String c() {
    // Read through the revision interface as c(). Its setter is a(String).
    return syncedEtag;
  }

  /**
   * The Etag the settings on the client were last synced to.
   * @param syncedEtag syncedEtag or {@code null} for none
   */
  public d a(String syncedEtag) {
    this.syncedEtag = syncedEtag;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long o() {
    return timerSoundId;
  }

  /**
   * @param timerSoundId timerSoundId or {@code null} for none
   */
  public d b(Long timerSoundId) {
    this.timerSoundId = timerSoundId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer p() {
    return volumeKeyBinding;
  }

  /**
   * @param volumeKeyBinding volumeKeyBinding or {@code null} for none
   */
  public d d(Integer volumeKeyBinding) {
    this.volumeKeyBinding = volumeKeyBinding;
    return this;
  }

  @SuppressWarnings("unchecked")
  public d a(String fieldName, Object value) {
    // The cast relies on super.b returning this instance.
    return (d) super.b(fieldName, value);
  }

  public d q() {
    // Requires the superclass copy to keep the runtime class d. g(), h() and clone() all end here.
    return (d) super.g();
  }

  @Override
  public com.google.a.a.d.b g() {
    return q();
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
    return q();
  }

  @Override
  public Object clone() {
    return q();
  }
}

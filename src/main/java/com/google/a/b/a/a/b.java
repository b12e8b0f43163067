package com.google.a.b.a.a;

import com.google.a.a.f.l;
import com.google.a.a.f.o;
import com.google.a.a.f.r;

import java.util.List;

/**
 * Model definition for the user's data.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the clockuser endpoint.
 * </p>
 */
public final class b extends com.google.a.a.d.b {

  /**
   * The value may be {@code null}.
   */
  @r
  private List<com.google.a.b.a.a.a> alarmClocks;

  /**
   * The Etag of the clock data on the server.
   * The value may be {@code null}.
   */
  @r
  private String clockEtag;

  /**
   * The value may be {@code null}.
   */
  @r
  private List<com.google.a.b.a.a.c> devices;

  /**
   * The user's email address.
   * The value may be {@code null}.
   */
  @r
  private String email;

  /**
   * The value may be {@code null}.
   */
  @r
  private l lastSynced;

  /**
   * The user's settings.
   * The value may be {@code null}.
   */
  @r
  private d settings;

  /**
   * The user's tutorial display settings.
   * The value may be {@code null}.
   */
  @r
  private e tutorial;

  /**
   * A secret key of the user.
   * The value may be {@code null}.
   */
  @r
  private String userSecret;

  /**
   * The value may be {@code null}.
   */
  @r
  private List<g> userThemes;

  /**
   * The user's sounds.
   * The value may be {@code null}.
   */
  @r
  private List<f> userSounds;

  /**
   * @return value or {@code null} for none
   */
  public List<com.google.a.b.a.a.a> a() {
    // Returns the stored list itself, so editing it edits this model.
    return alarmClocks;
  }

  /**
   * @param alarmClocks alarmClocks or {@code null} for none
   */
  public b a(List<com.google.a.b.a.a.a> alarmClocks) {
    // Stored by reference, not copied. The four list setters need the distinct names a, b, c and d
    // because List<a>, List<c>, List<g> and List<f> erase to the same type.
    this.alarmClocks = alarmClocks;
    return this;
  }

  /**
   * The Etag of the clock data on the server.
   * @return value or {@code null} for none
   */
  public String b() {
    return clockEtag;
  }

  /**
   * The Etag of the clock data on the server.
   * @param clockEtag clockEtag or {@code null} for none
   */
  public b a(String clockEtag) {
    // a(null) does not compile, because a takes List, String, l, d and e. Cast the null, for
    // example a((String) null).
    this.clockEtag = clockEtag;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<com.google.a.b.a.a.c> c() {
    return devices;
  }

  /**
   * @param devices devices or {@code null} for none
   */
  public b b(List<com.google.a.b.a.a.c> devices) {
    this.devices = devices;
    return this;
  }

  /**
   * The user's email address.
   * @return value or {@code null} for none
   */
  public String d() {
    return email;
  }

  /**
   * @return value or {@code null} for none
   */
  public l e() {
    return lastSynced;
  }

  /**
   * @param lastSynced lastSynced or {@code null} for none
   */
  public b a(l lastSynced) {
    this.lastSynced = lastSynced;
    return this;
  }

  /**
   * The user's settings.
   * @return value or {@code null} for none
   */
  public d f() {
    return settings;
  }

  /**
   * The user's settings.
   * @param settings settings or {@code null} for none
   */
  public b a(d settings) {
    this.settings = settings;
    return this;
  }

  /**
   * The user's tutorial display settings.
   * @return value or {@code null} for none
   */
  public e i() {
    return tutorial;
  }

  /**
   * The user's tutorial display settings.
   * @param tutorial tutorial or {@code null} for none
   */
  public b a(e tutorial) {
    // a(e) takes the tutorial model class e, which is unrelated to the getter e().
    this.tutorial = tutorial;
    return this;
  }

  /**
   * A secret key of the user.
   * @return value or {@code null} for none
   */
  public String j() {
    return userSecret;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<g> m() {
    return userThemes;
  }

  /**
   * @param userThemes userThemes or {@code null} for none
   */
  public b c(List<g> userThemes) {
    this.userThemes = userThemes;
    return this;
  }

  /**
   * The user's sounds.
   * @return value or {@code null} for none
   */
  public List<f> n() {
    return userSounds;
  }

  /**
   * The user's sounds.
   * @param userSounds userSounds or {@code null} for none
   */
  public b d(List<f> userSounds) {
    this.userSounds = userSounds;
    return this;
  }

  @SuppressWarnings("unchecked")
  public b a(String fieldName, Object value) {
    // The cast relies on super.b returning this instance.
    return (b) super.b(fieldName, value);
  }

  public b o() {
    // Requires the superclass copy to keep the runtime class b. g(), h() and clone() all end here.
    return (b) super.g();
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

package com.google.a.b.a.a;

import ch.garsavel.timely.sync.converter.RemoteAlarmClock;
import com.google.a.a.d.h;
import com.google.a.a.f.l;
import com.google.a.a.f.o;
import com.google.a.a.f.r;

import java.util.HashMap;

/**
 * Model definition for a user sound.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the clockuser endpoint.
 * </p>
 */
public final class f extends com.google.a.a.d.b implements RemoteAlarmClock.RemoteAlarmRevision<f> {

  /**
   * When the sound was created.
   * The value may be {@code null}.
   */
  @r
  private l created;

  /**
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
   * The Etag the sound on the client was last synced to.
   * The value may be {@code null}.
   */
  @r
  private String syncedEtag;

  /**
   * The value may be {@code null}.
   */
  @r
  private String name;

  /**
   * The value may be {@code null}.
   */
  @r
  private HashMap<String, String> localUris;

  /**
   * When the sound was created.
   * @return value or {@code null} for none
   */
  public l d() {
    return created;
  }

  /**
   * When the sound was created.
   * @param created created or {@code null} for none
   */
  public f a(l created) {
    // created is set with a(l) but lastModified with b(l). In the other models, a(l) sets
    // lastModified.
    this.created = created;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  @Override
  public Long a() {
    // This answers the revision interface. Its setter is a(Long).
    return id;
  }

  /**
   * @param id id or {@code null} for none
   */
  public f a(Long id) {
    // a(null) does not compile, because a takes l, Long, String and HashMap.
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
  public f b(l lastModified) {
    this.lastModified = lastModified;
    return this;
  }

  /**
   * The Etag the sound on the client was last synced to.
   * @return value or {@code null} for none
   */
  @Override
  public String c() {
    return syncedEtag;
  }

  /**
   * The Etag the sound on the client was last synced to.
   * @param syncedEtag syncedEtag or {@code null} for none
   */
  public f a(String syncedEtag) {
    this.syncedEtag = syncedEtag;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String f() {
    return name;
  }

  /**
   * @param name name or {@code null} for none
   */
  public f b(String name) {
    this.name = name;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public HashMap<String, String> i() {
    // Returns the stored map itself, so editing it edits this model.
    return localUris;
  }

  /**
   * @param localUris localUris or {@code null} for none
   */
  public f a(HashMap<String, String> localUris) {
    // Stored by reference, not copied.
    this.localUris = localUris;
    return this;
  }

  @SuppressWarnings("unchecked")
  public f a(String fieldName, Object value) {
    // The cast relies on super.b returning this instance.
    return (f) super.b(fieldName, value);
  }

  public f e() {
    // Requires the superclass copy to keep the runtime class f. g(), h() and clone() all end here.
    return (f) super.g();
  }

  @Override
  public com.google.a.a.d.b g() {
    return e();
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
    return e();
  }

  @Override
  public Object clone() {
    return e();
  }
}

package com.google.a.b.a.a;

import ch.garsavel.timely.sync.converter.RemoteEntry;
import com.google.a.a.f.l;
import com.google.a.a.f.o;
import com.google.a.a.f.r;

/**
 * Model definition for the tutorial state.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the clockuser endpoint.
 * </p>
 */
public final class e extends com.google.a.a.d.b implements RemoteEntry.RemoteRevision<e> {

  /**
   * The last modified time.
   * The value may be {@code null}.
   */
  @r
  private l lastModified;

  /**
   * The value may be {@code null}.
   */
  @r
  private Boolean needsChallengePreviewTutorial;

  /**
   * The value may be {@code null}.
   */
  @r
  private Boolean needsSetTutorial;

  /**
   * The value may be {@code null}.
   */
  @r
  private Boolean needsSwipeTutorial;

  /**
   * The value may be {@code null}.
   */
  @r
  private Boolean needsTapTutorialMinus;

  /**
   * The value may be {@code null}.
   */
  @r
  private Boolean needsTapTutorialPlus;

  /**
   * The value may be {@code null}.
   */
  @r
  private Boolean needsAlarmDetailTutorial;

  /**
   * The Etag the tutorial state on the client was last synced to.
   * The value may be {@code null}.
   */
  @r
  private String syncedEtag;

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
  public e a(l lastModified) {
    this.lastModified = lastModified;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean a() {
    // a() is needsChallengePreviewTutorial, because this model has no id. Only b() and c() carry
    // @Override.
    return needsChallengePreviewTutorial;
  }

  /**
   * @param needsChallengePreviewTutorial needsChallengePreviewTutorial or {@code null} for none
   */
  public e a(Boolean needsChallengePreviewTutorial) {
    // a(null) does not compile, because a takes l, Boolean and String. Cast the null.
    this.needsChallengePreviewTutorial = needsChallengePreviewTutorial;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean d() {
    // Getter and setter letters do not pair up. The getter e() is needsSwipeTutorial but
    // e(Boolean) sets needsTapTutorialPlus. The getter f() is needsTapTutorialMinus but f(Boolean)
    // sets needsAlarmDetailTutorial.
    return needsSetTutorial;
  }

  /**
   * @param needsSetTutorial needsSetTutorial or {@code null} for none
   */
  public e b(Boolean needsSetTutorial) {
    this.needsSetTutorial = needsSetTutorial;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean e() {
    // May be null. Using it directly in an if throws NullPointerException on unboxing.
    return needsSwipeTutorial;
  }

  /**
   * @param needsSwipeTutorial needsSwipeTutorial or {@code null} for none
   */
  public e c(Boolean needsSwipeTutorial) {
    this.needsSwipeTutorial = needsSwipeTutorial;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean f() {
    return needsTapTutorialMinus;
  }

  /**
   * @param needsTapTutorialMinus needsTapTutorialMinus or {@code null} for none
   */
  public e d(Boolean needsTapTutorialMinus) {
    this.needsTapTutorialMinus = needsTapTutorialMinus;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean i() {
    return needsTapTutorialPlus;
  }

  /**
   * @param needsTapTutorialPlus needsTapTutorialPlus or {@code null} for none
   */
  public e e(Boolean needsTapTutorialPlus) {
    this.needsTapTutorialPlus = needsTapTutorialPlus;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean j() {
    return needsAlarmDetailTutorial;
  }

  /**
   * @param needsAlarmDetailTutorial needsAlarmDetailTutorial or {@code null} for none
   */
  public e f(Boolean needsAlarmDetailTutorial) {
    this.needsAlarmDetailTutorial = needsAlarmDetailTutorial;
    return this;
  }

  /**
   * The Etag the tutorial state on the client was last synced to.
   * @return value or {@code null} for none
   */
  @Override
  public String c() {
    // Read through the revision interface. The setter is a(String).
    return syncedEtag;
  }

  /**
   * The Etag the tutorial state on the client was last synced to.
   * @param syncedEtag syncedEtag or {@code null} for none
   */
  public e a(String syncedEtag) {
    this.syncedEtag = syncedEtag;
    return this;
  }

  @SuppressWarnings("unchecked")
  public e a(String fieldName, Object value) {
    // The cast relies on super.b returning this instance.
    return (e) super.b(fieldName, value);
  }

  public e m() {
    // Requires the superclass copy to keep the runtime class e. g(), h() and clone() all end here.
    return (e) super.g();
  }

  @Override
  public com.google.a.a.d.b g() {
    return m();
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
    return m();
  }

  @Override
  public Object clone() {
    return m();
  }
}

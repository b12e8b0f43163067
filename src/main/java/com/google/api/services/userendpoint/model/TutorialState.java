package com.google.api.services.userendpoint.model;

import ch.garsavel.timely.sync.converter.RemoteEntry;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

/**
 * Model definition for the tutorial state.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the clockuser endpoint.
 * </p>
 */
public final class TutorialState extends com.google.api.client.json.GenericJson implements RemoteEntry.RemoteRevision<TutorialState> {

  /**
   * The last modified time.
   * The value may be {@code null}.
   */
  @Key
  private DateTime lastModified;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean needsChallengePreviewTutorial;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean needsSetTutorial;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean needsSwipeTutorial;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean needsTapTutorialMinus;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean needsTapTutorialPlus;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean needsAlarmDetailTutorial;

  /**
   * The Etag the tutorial state on the client was last synced to.
   * The value may be {@code null}.
   */
  @Key
  private String syncedEtag;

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
  public TutorialState setLastModified(DateTime lastModified) {
    this.lastModified = lastModified;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getNeedsChallengePreviewTutorial() {
    return needsChallengePreviewTutorial;
  }

  /**
   * @param needsChallengePreviewTutorial needsChallengePreviewTutorial or {@code null} for none
   */
  public TutorialState setNeedsChallengePreviewTutorial(Boolean needsChallengePreviewTutorial) {
    this.needsChallengePreviewTutorial = needsChallengePreviewTutorial;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getNeedsSetTutorial() {
    return needsSetTutorial;
  }

  /**
   * @param needsSetTutorial needsSetTutorial or {@code null} for none
   */
  public TutorialState setNeedsSetTutorial(Boolean needsSetTutorial) {
    this.needsSetTutorial = needsSetTutorial;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getNeedsSwipeTutorial() {
    // May be null. Using it directly in an if throws NullPointerException on unboxing.
    return needsSwipeTutorial;
  }

  /**
   * @param needsSwipeTutorial needsSwipeTutorial or {@code null} for none
   */
  public TutorialState setNeedsSwipeTutorial(Boolean needsSwipeTutorial) {
    this.needsSwipeTutorial = needsSwipeTutorial;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getNeedsTapTutorialMinus() {
    return needsTapTutorialMinus;
  }

  /**
   * @param needsTapTutorialMinus needsTapTutorialMinus or {@code null} for none
   */
  public TutorialState setNeedsTapTutorialMinus(Boolean needsTapTutorialMinus) {
    this.needsTapTutorialMinus = needsTapTutorialMinus;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getNeedsTapTutorialPlus() {
    return needsTapTutorialPlus;
  }

  /**
   * @param needsTapTutorialPlus needsTapTutorialPlus or {@code null} for none
   */
  public TutorialState setNeedsTapTutorialPlus(Boolean needsTapTutorialPlus) {
    this.needsTapTutorialPlus = needsTapTutorialPlus;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getNeedsAlarmDetailTutorial() {
    return needsAlarmDetailTutorial;
  }

  /**
   * @param needsAlarmDetailTutorial needsAlarmDetailTutorial or {@code null} for none
   */
  public TutorialState setNeedsAlarmDetailTutorial(Boolean needsAlarmDetailTutorial) {
    this.needsAlarmDetailTutorial = needsAlarmDetailTutorial;
    return this;
  }

  /**
   * The Etag the tutorial state on the client was last synced to.
   * @return value or {@code null} for none
   */
  @Override
  public String getEtag() {
    // This answers the revision interface's getEtag() with syncedEtag.
    return syncedEtag;
  }

  /**
   * The Etag the tutorial state on the client was last synced to.
   * @param syncedEtag syncedEtag or {@code null} for none
   */
  public TutorialState setSyncedEtag(String syncedEtag) {
    this.syncedEtag = syncedEtag;
    return this;
  }

  @SuppressWarnings("unchecked")
  public TutorialState set(String fieldName, Object value) {
    // The cast relies on super.set returning this instance.
    return (TutorialState) super.set(fieldName, value);
  }

  public TutorialState clone() {
    // Requires the superclass copy to keep the runtime class TutorialState.
    return (TutorialState) super.clone();
  }
}

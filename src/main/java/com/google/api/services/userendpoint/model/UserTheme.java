package com.google.api.services.userendpoint.model;

import ch.garsavel.timely.sync.converter.RemoteAlarmClock;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

/**
 * Model definition for a user theme.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the clockuser endpoint.
 * </p>
 */
public final class UserTheme extends com.google.api.client.json.GenericJson implements RemoteAlarmClock.RemoteAlarmRevision<UserTheme> {

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer bottom;

  /**
   * When the theme was created.
   * The value may be {@code null}.
   */
  @Key
  private DateTime created;

  /**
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
   * The value may be {@code null}.
   */
  @Key
  private Integer middle;

  /**
   * The Etag the theme on the client was last synced to.
   * The value may be {@code null}.
   */
  @Key
  private String syncedEtag;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer top;

  /**
   * @return value or {@code null} for none
   */
  public Integer getBottom() {
    return bottom;
  }

  /**
   * @param bottom bottom or {@code null} for none
   */
  public UserTheme setBottom(Integer bottom) {
    this.bottom = bottom;
    return this;
  }

  /**
   * When the theme was created.
   * @return value or {@code null} for none
   */
  public DateTime getCreated() {
    return created;
  }

  /**
   * When the theme was created.
   * @param created created or {@code null} for none
   */
  public UserTheme setCreated(DateTime created) {
    this.created = created;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  @Override
  public Long getId() {
    return id;
  }

  /**
   * @param id id or {@code null} for none
   */
  public UserTheme setId(Long id) {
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
  public UserTheme setLastModified(DateTime lastModified) {
    this.lastModified = lastModified;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getMiddle() {
    return middle;
  }

  /**
   * @param middle middle or {@code null} for none
   */
  public UserTheme setMiddle(Integer middle) {
    this.middle = middle;
    return this;
  }

  /**
   * The Etag the theme on the client was last synced to.
   * @return value or {@code null} for none
   */
  @Override
  public String getEtag() {
    return syncedEtag;
  }

  /**
   * The Etag the theme on the client was last synced to.
   * @param syncedEtag syncedEtag or {@code null} for none
   */
  public UserTheme setSyncedEtag(String syncedEtag) {
    this.syncedEtag = syncedEtag;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getTop() {
    return top;
  }

  /**
   * @param top top or {@code null} for none
   */
  public UserTheme setTop(Integer top) {
    this.top = top;
    return this;
  }

  public UserTheme set(String fieldName, Object value) {
    return (UserTheme) super.set(fieldName, value);
  }

  public UserTheme clone() {
    return (UserTheme) super.clone();
  }
}

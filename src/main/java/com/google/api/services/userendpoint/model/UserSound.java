package com.google.api.services.userendpoint.model;

import ch.garsavel.timely.sync.converter.RemoteAlarmClock;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.HashMap;

/**
 * Model definition for a user sound.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the clockuser endpoint.
 * </p>
 */
public final class UserSound extends com.google.api.client.json.GenericJson implements RemoteAlarmClock.RemoteAlarmRevision<UserSound> {

  /**
   * When the sound was created.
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
   * The Etag the sound on the client was last synced to.
   * The value may be {@code null}.
   */
  @Key
  private String syncedEtag;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String name;

  /**
   * The value may be {@code null}.
   */
  @Key
  private HashMap<String, String> localUris;

  /**
   * When the sound was created.
   * @return value or {@code null} for none
   */
  public DateTime getCreated() {
    return created;
  }

  /**
   * When the sound was created.
   * @param created created or {@code null} for none
   */
  public UserSound setCreated(DateTime created) {
    this.created = created;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  @Override
  public Long getId() {
    // This answers the revision interface's getId().
    return id;
  }

  /**
   * @param id id or {@code null} for none
   */
  public UserSound setId(Long id) {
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
  public UserSound setLastModified(DateTime lastModified) {
    this.lastModified = lastModified;
    return this;
  }

  /**
   * The Etag the sound on the client was last synced to.
   * @return value or {@code null} for none
   */
  @Override
  public String getEtag() {
    return syncedEtag;
  }

  /**
   * The Etag the sound on the client was last synced to.
   * @param syncedEtag syncedEtag or {@code null} for none
   */
  public UserSound setSyncedEtag(String syncedEtag) {
    this.syncedEtag = syncedEtag;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getName() {
    return name;
  }

  /**
   * @param name name or {@code null} for none
   */
  public UserSound setName(String name) {
    this.name = name;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public HashMap<String, String> getLocalUris() {
    // Returns the stored map itself, so editing it edits this model.
    return localUris;
  }

  /**
   * @param localUris localUris or {@code null} for none
   */
  public UserSound setLocalUris(HashMap<String, String> localUris) {
    // Stored by reference, not copied.
    this.localUris = localUris;
    return this;
  }

  @SuppressWarnings("unchecked")
  public UserSound set(String fieldName, Object value) {
    // The cast relies on super.set returning this instance.
    return (UserSound) super.set(fieldName, value);
  }

  public UserSound clone() {
    // Requires the superclass copy to keep the runtime class UserSound.
    return (UserSound) super.clone();
  }
}

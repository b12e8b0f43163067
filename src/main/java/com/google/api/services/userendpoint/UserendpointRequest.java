package com.google.api.services.userendpoint;

import com.google.api.client.util.Key;

/**
 * Base request of this service's requests.
 *
 * <p>
 * Carries the query parameters that every request of the clockuser endpoint may send.
 * </p>
 */
public abstract class UserendpointRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client the service
   * @param method HTTP method
   * @param uriTemplate URI template of the path relative to the service path
   * @param content the request body or {@code null} for none
   * @param responseClass response class to parse into
   */
  public UserendpointRequest(Userendpoint client, String method, String uriTemplate, Object content,
      Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }

  /** Selector specifying which fields to include in a partial response. */
  @Key
  private String fields;

  public UserendpointRequest<T> setFields(String fields) {
    this.fields = fields;
    return this;
  }

  /** Version code of the app that sends the request. */
  @Key
  private Integer clientVersion;

  public UserendpointRequest<T> setClientVersion(Integer clientVersion) {
    this.clientVersion = clientVersion;
    return this;
  }

  @Override
  public UserendpointRequest<T> set(String fieldName, Object value) {
    return (UserendpointRequest<T>) super.set(fieldName, value);
  }
}

package com.google.api.services.billing;

import com.google.api.client.util.Key;

/**
 * Base request of this service's requests.
 *
 * <p>
 * Carries the query parameters that every request of the billing endpoint may send.
 * </p>
 */
public abstract class BillingRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client the service
   * @param method HTTP method
   * @param uriTemplate URI template of the path relative to the service path
   * @param content the request body or {@code null} for none
   * @param responseClass response class to parse into
   */
  public BillingRequest(Billing client, String method, String uriTemplate, Object content,
      Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }

  /** Selector specifying which fields to include in a partial response. */
  @Key
  private String fields;

  public BillingRequest<T> setFields(String fields) {
    this.fields = fields;
    return this;
  }

  @Override
  public BillingRequest<T> set(String fieldName, Object value) {
    return (BillingRequest<T>) super.set(fieldName, value);
  }
}

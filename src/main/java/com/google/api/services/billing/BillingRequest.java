package com.google.api.services.billing;

/**
 * Base request of this service's requests.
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

  @Override
  public BillingRequest<T> set(String fieldName, Object value) {
    return (BillingRequest<T>) super.set(fieldName, value);
  }
}

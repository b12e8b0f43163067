package com.google.api.services.userendpoint;

/**
 * Request initializer for this service's requests.
 *
 * <p>
 * Subclasses may override {@link #initializeUserendpointRequest(UserendpointRequest)} to customize each request.
 * </p>
 */
public class UserendpointRequestInitializer extends com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer {

  /**
   * final: subclasses override initializeUserendpointRequest instead.
   */
  @Override
  public final void initializeJsonRequest(com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<?> request) throws java.io.IOException {
    super.initializeJsonRequest(request);
    // This runs after super.initializeJsonRequest, so the hook sees an initialized request. Any other request type
    // fails this cast.
    initializeUserendpointRequest((UserendpointRequest<?>) request);
  }

  /**
   * Invoked after the superclass has initialized the request.
   *
   * <p>
   * Default implementation is to do nothing. Subclasses may override.
   * </p>
   *
   * @param request the request
   */
  protected void initializeUserendpointRequest(UserendpointRequest<?> request) {
  }
}

package com.google.a.b.a;

/**
 * Request initializer for this service's requests.
 *
 * <p>
 * Subclasses may override {@link #a(b)} to customize each request.
 * </p>
 */
public class c extends com.google.a.a.b.d.a.c {

  /**
   * final: subclasses override a(b) instead.
   */
  @Override
  public final void a(com.google.a.a.b.d.a.b<?> request) {
    super.a(request);
    // This runs after super.a, so the hook sees an initialized request. Any other request type
    // fails this cast.
    a((b) request);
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
  protected void a(b<?> request) {
  }
}

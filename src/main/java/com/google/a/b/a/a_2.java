package com.google.a.b.a;

import com.google.a.a.b.d.d;
import com.google.a.a.c.s;
import com.google.a.a.c.x;
import com.google.a.a.f.ac;
import com.google.a.a.f.o;
import com.google.a.a.f.r;

/**
 * Service definition for the clockuser endpoint (v1).
 *
 * <p>
 * This service uses {@link com.google.a.b.a.c} to initialize global parameters via its
 * {@link a_2.a}.
 * </p>
 */
public class a_2 extends com.google.a.a.b.d.a.a {

  // Checks that a compatible google-api-client version is on the classpath.
  static {
    // The condition needs a to be exactly 1 and b exactly 15, so 1.14 fails it just as 1.16 does.
    ac.b(com.google.a.a.b.a_2.a.intValue() == 1 &&
    		com.google.a.a.b.a_2.b.intValue() == 15,
    		"You are currently running with version %s of google-api-client. " +
    		"You need version 1.15 of google-api-client to run version " +
    		"1.15.2-beta of the  library.", com.google.a.a.b.a_2.d);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://backend.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "userendpoint/v1/";

  /**
   * @param builder builder
   */
  a_2(a_2.a builder) {
    super(builder);
  }

  /**
   * Adds nothing to the superclass step, but h() and a(content) pass every new request through
   * here before returning it.
   */
  @Override
  protected void a(com.google.a.a.b.d.b<?> httpClientRequest) {
    super.a(httpClientRequest);
  }

  /**
   * Builder for {@link a_2}.
   */
  public static final class a extends com.google.a.a.b.d.a.a.a_2 {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public a(x transport, com.google.a.a.d.d jsonFactory,
        s httpRequestInitializer) {
      // A new builder starts from DEFAULT_ROOT_URL and DEFAULT_SERVICE_PATH. g and h replace them
      // afterwards.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link a_2}. */
    public a_2 a() {
      return new a_2(this);
    }

    /**
     * The typed setters g, h, i and c only narrow the return type, so chained calls stay on this
     * builder. Each cast holds only while the superclass setter returns this builder.
     */
    public a_2.a g(String rootUrl) {
      return (a_2.a) super.d(rootUrl);
    }

    public a_2.a h(String servicePath) {
      return (a_2.a) super.e(servicePath);
    }

    public a_2.a i(String applicationName) {
      return (a_2.a) super.f(applicationName);
    }

    public a_2.a c(d directRequestInitializer) {
      return (a_2.a) super.b(directRequestInitializer);
    }

    /**
     * This is a narrower overload for this service's initializer class c. It goes through the same
     * super.b as c(d).
     */
    public a_2.a a(com.google.a.b.a.c defaultDirectRequestInitializer) {
      return (a_2.a) super.b(defaultDirectRequestInitializer);
    }

    // Overloads of the superclasses' setters, delegating to the typed setters above.
    @Override
    public com.google.a.a.b.d.a_2.a a(d directRequestInitializer) {
      return c(directRequestInitializer);
    }

    /**
     * a(d) and b(d) both end in c(d), so one typed path handles the direct initializer. Likewise
     * the String setters a, b, c, d, e and f end in g, h and i.
     */
    @Override
    public com.google.a.a.b.d.a.a.a_2 b(d directRequestInitializer) {
      return c(directRequestInitializer);
    }

    @Override
    public com.google.a.a.b.d.a_2.a a(String rootUrl) {
      return g(rootUrl);
    }

    @Override
    public com.google.a.a.b.d.a_2.a b(String servicePath) {
      return h(servicePath);
    }

    @Override
    public com.google.a.a.b.d.a_2.a c(String applicationName) {
      return i(applicationName);
    }

    @Override
    public com.google.a.a.b.d.a.a.a_2 d(String rootUrl) {
      return g(rootUrl);
    }

    @Override
    public com.google.a.a.b.d.a.a.a_2 e(String servicePath) {
      return h(servicePath);
    }

    @Override
    public com.google.a.a.b.d.a.a.a_2 f(String applicationName) {
      return i(applicationName);
    }
  }

  /**
   * Creates and initializes a request that retrieves this user's data.
   *
   * @return the request
   */
  public b h() {
    b request = new b();
    // The request is initialized here, before the caller can add fields or an etag to it.
    a(request);
    return request;
  }

  /**
   * Creates and initializes a request that updates this user's data.
   *
   * @param content the user's data to send
   * @return the request
   */
  public c a(com.google.a.b.a.a.b content) {
    c request = new c(content);
    a(request);
    return request;
  }

  /**
   * Request that retrieves this user's data.
   */
  public class b extends com.google.a.b.a.b<com.google.a.b.a.a.b> {

    /**
     * Both requests use this path. Only the HTTP method, GET here and PUT in c, tells them apart.
     */
    private static final String REST_PATH = "clockuser";

    protected b() {
      // GET sends no body, hence null. The response class matches the type parameter.
      super(a_2.this, "GET", REST_PATH, null, com.google.a.b.a.a.b.class);
    }

    public a_2.b a(String fields) {
      return (a_2.b) super.c(fields);
    }

    @r
    private String etag;

    /**
     * Returns this for chaining. Passing null clears a value set earlier.
     */
    public a_2.b b(String etag) {
      this.etag = etag;
      return this;
    }

    public a_2.b e(String name, Object value) {
      return (a_2.b) super.f(name, value);
    }

    // Overloads of the superclasses' methods, delegating to the typed ones above.
    @Override
    public o c(String name, Object value) {
      return e(name, value);
    }

    @Override
    public com.google.a.a.b.d.a.b b(String name, Object value) {
      return e(name, value);
    }

    @Override
    public com.google.a.a.b.d.b a(String parameterName, Object value) {
      return e(parameterName, value);
    }

    @Override
    public com.google.a.b.a.b c(String fields) {
      return a(fields);
    }

    @Override
    public com.google.a.b.a.b f(String name, Object value) {
      return e(name, value);
    }
  }

  /**
   * Request that updates this user's data.
   */
  public class c extends com.google.a.b.a.b<com.google.a.b.a.a.b> {

    private static final String REST_PATH = "clockuser";

    /**
     * @param content the user's data to send
     */
    protected c(com.google.a.b.a.a.b content) {
      // The content becomes the request body, and the reply is read into the same model class.
      super(a_2.this, "PUT", REST_PATH, content, com.google.a.b.a.a.b.class);
    }

    public a_2.c a(String fields) {
      return (a_2.c) super.c(fields);
    }

    @r
    private Long origin;

    /**
     * Returns this for chaining. Passing null clears a value set earlier.
     */
    public a_2.c a(Long origin) {
      this.origin = origin;
      return this;
    }

    @r
    private String baseEtag;

    public a_2.c b(String baseEtag) {
      this.baseEtag = baseEtag;
      return this;
    }

    public a_2.c e(String name, Object value) {
      return (a_2.c) super.f(name, value);
    }

    // Overloads of the superclasses' methods, delegating to the typed ones above.
    @Override
    public o c(String name, Object value) {
      return e(name, value);
    }

    @Override
    public com.google.a.a.b.d.a.b b(String name, Object value) {
      return e(name, value);
    }

    @Override
    public com.google.a.a.b.d.b a(String parameterName, Object value) {
      return e(parameterName, value);
    }

    @Override
    public com.google.a.b.a.b c(String fields) {
      return a(fields);
    }

    @Override
    public com.google.a.b.a.b f(String name, Object value) {
      return e(name, value);
    }
  }
}

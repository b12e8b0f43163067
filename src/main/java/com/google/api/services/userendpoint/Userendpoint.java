package com.google.api.services.userendpoint;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.Preconditions;
import com.google.api.client.util.Key;

/**
 * Service definition for the clockuser endpoint (v1).
 *
 * <p>
 * This service uses {@link UserendpointRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
public class Userendpoint extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  // Checks that a compatible google-api-client version is on the classpath.
  static {
    // The condition needs MAJOR_VERSION to be exactly 1 and MINOR_VERSION exactly 15, so 1.14 fails it just as 1.16 does.
    Preconditions.checkState(com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION.intValue() == 1 &&
    		com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION.intValue() == 15,
    		"You are currently running with version %s of google-api-client. " +
    		"You need version 1.15 of google-api-client to run version " +
    		"1.15.2-beta of the  library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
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
  Userendpoint(Builder builder) {
    super(builder);
  }

  /**
   * Adds nothing to the superclass step, but getUser() and updateUser(content) pass every new request
   * through here before returning it.
   */
  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Builder for {@link Userendpoint}.
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      // A new builder starts from DEFAULT_ROOT_URL and DEFAULT_SERVICE_PATH. setRootUrl and
      // setServicePath replace them afterwards.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link Userendpoint}. */
    public Userendpoint build() {
      return new Userendpoint(this);
    }

    /**
     * The typed setters only narrow the return type, so chained calls stay on this
     * builder. Each cast holds only while the superclass setter returns this builder.
     */
    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.setRootUrl(rootUrl);
    }

    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }

    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }

    public Builder setGoogleClientRequestInitializer(GoogleClientRequestInitializer directRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(directRequestInitializer);
    }

    /**
     * This is a narrower setter for this service's initializer class. It goes through the same
     * super.setGoogleClientRequestInitializer as setGoogleClientRequestInitializer.
     */
    public Builder setUserendpointRequestInitializer(UserendpointRequestInitializer defaultDirectRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(defaultDirectRequestInitializer);
    }
  }

  /**
   * Creates and initializes a request that retrieves this user's data.
   *
   * @return the request
   */
  public GetUser getUser() throws java.io.IOException {
    GetUser request = new GetUser();
    // The request is initialized here, before the caller can add fields or an etag to it.
    initialize(request);
    return request;
  }

  /**
   * Creates and initializes a request that updates this user's data.
   *
   * @param content the user's data to send
   * @return the request
   */
  public UpdateUser updateUser(com.google.api.services.userendpoint.model.ClockUser content) throws java.io.IOException {
    UpdateUser request = new UpdateUser(content);
    initialize(request);
    return request;
  }

  /**
   * Request that retrieves this user's data.
   */
  public class GetUser extends UserendpointRequest<com.google.api.services.userendpoint.model.ClockUser> {

    /**
     * Both requests use this path. Only the HTTP method, GET here and PUT in UpdateUser, tells them apart.
     */
    private static final String REST_PATH = "clockuser";

    protected GetUser() {
      // GET sends no body, hence null. The response class matches the type parameter.
      super(Userendpoint.this, "GET", REST_PATH, null, com.google.api.services.userendpoint.model.ClockUser.class);
    }

    public GetUser setFields(String fields) {
      return (GetUser) super.setFields(fields);
    }

    @Key
    private String etag;

    /**
     * Returns this for chaining. Passing null clears a value set earlier.
     */
    public GetUser setEtag(String etag) {
      this.etag = etag;
      return this;
    }

    public GetUser set(String name, Object value) {
      return (GetUser) super.set(name, value);
    }
  }

  /**
   * Request that updates this user's data.
   */
  public class UpdateUser extends UserendpointRequest<com.google.api.services.userendpoint.model.ClockUser> {

    private static final String REST_PATH = "clockuser";

    /**
     * @param content the user's data to send
     */
    protected UpdateUser(com.google.api.services.userendpoint.model.ClockUser content) {
      // The content becomes the request body, and the reply is read into the same model class.
      super(Userendpoint.this, "PUT", REST_PATH, content, com.google.api.services.userendpoint.model.ClockUser.class);
    }

    public UpdateUser setFields(String fields) {
      return (UpdateUser) super.setFields(fields);
    }

    @Key
    private Long origin;

    /**
     * Returns this for chaining. Passing null clears a value set earlier.
     */
    public UpdateUser setOrigin(Long origin) {
      this.origin = origin;
      return this;
    }

    @Key
    private String baseEtag;

    public UpdateUser setBaseEtag(String baseEtag) {
      this.baseEtag = baseEtag;
      return this;
    }

    public UpdateUser set(String name, Object value) {
      return (UpdateUser) super.set(name, value);
    }
  }
}

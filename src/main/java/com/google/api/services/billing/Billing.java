/*
 * Builds the client for the billing service. Builder sets the default root URL and service path,
 * build() makes the client, and referrals() returns a Referrals object whose methods create
 * requests bound to this client. Each request passes through initialize() before it is returned,
 * and that step only defers to the superclass.
 */
package com.google.api.services.billing;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

/**
 * Client of the app's billing endpoint, which keeps each device's referral state.
 */
public class Billing extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  public static final String DEFAULT_ROOT_URL = "https://backend.example/_ah/api/";

  public static final String DEFAULT_SERVICE_PATH = "billing/v1/";

  Billing(Builder builder) {
    super(builder);
  }

  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * The "referrals" collection of methods.
   */
  public Referrals referrals() {
    return new Referrals(this);
  }

  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    public Builder(HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      // Root URL and service path start at the two constants. setRootUrl can replace the root
      // afterwards, but this builder offers no typed setter for the service path.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    public Billing build() {
      return new Billing(this);
    }

    /**
     * Each cast holds only while the superclass setter returns this builder, so chained calls stay
     * typed as Builder.
     */
    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.setRootUrl(rootUrl);
    }

    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }
  }
}

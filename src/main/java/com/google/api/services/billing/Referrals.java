/*
 * Creates the five requests of the referral collection, each a BillingRequest that parses its
 * reply into ReferralResponse. Each factory method builds the inner request with its path values,
 * runs it through the owning client's initialize(), and returns it unsent, so the caller still has
 * to execute it. The inner classes are non-static so their constructors can reach the enclosing
 * client field. The @Key fields fill the braces of each REST_PATH, so deviceId "d1" and code "c2"
 * give referral/d1/redeem/c2 under the service path.
 */
package com.google.api.services.billing;

import com.google.api.services.billing.model.ReferralRequest;
import com.google.api.services.billing.model.ReferralResponse;

/**
 * The "referrals" collection of methods. Every method answers the device's referral state.
 */
public class Referrals {

  private final Billing client;

  Referrals(Billing client) {
    this.client = client;
  }

  /**
   * Submits the device's billing data or a purchase to unlock.
   */
  public Submit submit(String deviceId, ReferralRequest content) throws java.io.IOException {
    Submit request = new Submit(deviceId, content);
    // Initialization runs here, before the caller can set further parameters on the returned
    // request.
    client.initialize(request);
    return request;
  }

  /**
   * Redeems a referral code for the device.
   */
  public Redeem redeem(String code, String deviceId) throws java.io.IOException {
    // redeem takes the code first, while the other methods start with deviceId. Swapping the
    // arguments at a call site puts the device id into the code slot of the path.
    Redeem request = new Redeem(code, deviceId);
    client.initialize(request);
    return request;
  }

  /**
   * Registers the device's push registration id.
   */
  public Register register(String deviceId, String regId) throws java.io.IOException {
    Register request = new Register(deviceId, regId);
    client.initialize(request);
    return request;
  }

  /**
   * Gets the default referral state of a device that has none yet.
   */
  public GetDefault getDefault(String deviceId) throws java.io.IOException {
    GetDefault request = new GetDefault(deviceId);
    client.initialize(request);
    return request;
  }

  /**
   * Fetches the device's referral state.
   */
  public Fetch fetch(String deviceId) throws java.io.IOException {
    Fetch request = new Fetch(deviceId);
    client.initialize(request);
    return request;
  }

  public class Submit extends BillingRequest<ReferralResponse> {

    private static final String REST_PATH = "referral/{deviceId}/submit";

    @com.google.api.client.util.Key
    private String deviceId;

    protected Submit(String deviceId, ReferralRequest content) {
      // Submit is the only request with a body, the ReferralRequest. The other four pass null
      // content.
      super(client, "POST", REST_PATH, content, ReferralResponse.class);
      this.deviceId = deviceId;
    }
  }

  public class Redeem extends BillingRequest<ReferralResponse> {

    private static final String REST_PATH = "referral/{deviceId}/redeem/{code}";

    @com.google.api.client.util.Key
    private String code;

    @com.google.api.client.util.Key
    private String deviceId;

    protected Redeem(String code, String deviceId) {
      super(client, "POST", REST_PATH, null, ReferralResponse.class);
      this.code = code;
      this.deviceId = deviceId;
    }
  }

  public class Register extends BillingRequest<ReferralResponse> {

    private static final String REST_PATH = "referral/{deviceId}/register/{regId}";

    @com.google.api.client.util.Key
    private String deviceId;

    @com.google.api.client.util.Key
    private String regId;

    protected Register(String deviceId, String regId) {
      super(client, "POST", REST_PATH, null, ReferralResponse.class);
      this.deviceId = deviceId;
      this.regId = regId;
    }
  }

  public class GetDefault extends BillingRequest<ReferralResponse> {

    /**
     * GetDefault and Fetch both GET the device's state. This one only adds the /default segment to
     * the path.
     */
    private static final String REST_PATH = "referral/{deviceId}/default";

    @com.google.api.client.util.Key
    private String deviceId;

    protected GetDefault(String deviceId) {
      // GET carries no body, so the content argument is null.
      super(client, "GET", REST_PATH, null, ReferralResponse.class);
      this.deviceId = deviceId;
    }
  }

  public class Fetch extends BillingRequest<ReferralResponse> {

    private static final String REST_PATH = "referral/{deviceId}";

    @com.google.api.client.util.Key
    private String deviceId;

    protected Fetch(String deviceId) {
      super(client, "GET", REST_PATH, null, ReferralResponse.class);
      this.deviceId = deviceId;
    }
  }
}

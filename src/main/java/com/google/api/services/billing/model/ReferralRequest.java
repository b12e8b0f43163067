package com.google.api.services.billing.model;

import com.google.api.client.util.Key;

/**
 * Model definition for a referral request: the purchases of an account, or an item to unlock.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the billing endpoint.
 * </p>
 */
public final class ReferralRequest extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String accountKey;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Cart cart;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String sku;

  /**
   * @param accountKey accountKey or {@code null} for none
   */
  public ReferralRequest setAccountKey(String accountKey) {
    this.accountKey = accountKey;
    return this;
  }

  /**
   * @param cart cart or {@code null} for none
   */
  public ReferralRequest setCart(Cart cart) {
    this.cart = cart;
    return this;
  }

  /**
   * @param sku sku or {@code null} for none
   */
  public ReferralRequest setSku(String sku) {
    this.sku = sku;
    return this;
  }

  @Override
  public ReferralRequest set(String fieldName, Object value) {
    return (ReferralRequest) super.set(fieldName, value);
  }

  @Override
  public ReferralRequest clone() {
    return (ReferralRequest) super.clone();
  }
}

package com.google.api.services.billing.model;

import com.google.api.client.util.Key;

/**
 * Model definition for one line of a cart: a purchased product and its plan.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the billing endpoint.
 * </p>
 */
public final class CartLine extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String productId;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String planId;

  /**
   * @return value or {@code null} for none
   */
  public String getProductId() {
    return productId;
  }

  /**
   * @param productId productId or {@code null} for none
   */
  public CartLine setProductId(String productId) {
    this.productId = productId;
    return this;
  }

  /**
   * @param planId planId or {@code null} for none
   */
  public CartLine setPlanId(String planId) {
    this.planId = planId;
    return this;
  }

  @Override
  public CartLine set(String fieldName, Object value) {
    return (CartLine) super.set(fieldName, value);
  }

  @Override
  public CartLine clone() {
    return (CartLine) super.clone();
  }
}

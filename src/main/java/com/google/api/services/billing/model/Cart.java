package com.google.api.services.billing.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for the purchases a device holds.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the billing endpoint.
 * </p>
 */
public final class Cart extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<CartLine> items;

  /**
   * @param items items or {@code null} for none
   */
  public Cart setItems(List<CartLine> items) {
    this.items = items;
    return this;
  }

  @Override
  public Cart set(String fieldName, Object value) {
    return (Cart) super.set(fieldName, value);
  }

  @Override
  public Cart clone() {
    return (Cart) super.clone();
  }
}

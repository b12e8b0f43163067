package com.google.api.services.billing.model;

import com.google.api.client.util.Key;

/**
 * Model definition for a purchase to verify: the store's signed data and its signature.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the billing endpoint.
 * </p>
 */
public final class VerifyRequest extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String signedData;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String signature;

  /**
   * @return value or {@code null} for none
   */
  public String getSignedData() {
    return signedData;
  }

  /**
   * @param signedData signedData or {@code null} for none
   */
  public VerifyRequest setSignedData(String signedData) {
    this.signedData = signedData;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getSignature() {
    return signature;
  }

  /**
   * @param signature signature or {@code null} for none
   */
  public VerifyRequest setSignature(String signature) {
    this.signature = signature;
    return this;
  }

  @Override
  public VerifyRequest set(String fieldName, Object value) {
    return (VerifyRequest) super.set(fieldName, value);
  }

  @Override
  public VerifyRequest clone() {
    return (VerifyRequest) super.clone();
  }
}

package com.google.api.services.billing.model;

import com.google.api.client.util.Key;

import com.google.api.client.util.DateTime;

import java.util.List;

/**
 * Model definition for the referral state of a device.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the billing endpoint.
 * </p>
 */
public final class ReferralResponse extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer errorCode;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer count;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer bonus;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String code;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String name;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean enabled;

  /**
   * The value may be {@code null}.
   */
  @Key
  private DateTime expiry;

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<String> tags;

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<String> removeSkus;

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<String> shownDialogs;

  /**
   * @return value or {@code null} for none
   */
  public Integer getErrorCode() {
    return errorCode;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getCount() {
    return count;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getBonus() {
    return bonus;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getCode() {
    return code;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getName() {
    return name;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getEnabled() {
    return enabled;
  }

  /**
   * @return value or {@code null} for none
   */
  public DateTime getExpiry() {
    return expiry;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<String> getTags() {
    return tags;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<String> getRemoveSkus() {
    return removeSkus;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<String> getShownDialogs() {
    return shownDialogs;
  }

  @Override
  public ReferralResponse set(String fieldName, Object value) {
    return (ReferralResponse) super.set(fieldName, value);
  }

  @Override
  public ReferralResponse clone() {
    return (ReferralResponse) super.clone();
  }
}

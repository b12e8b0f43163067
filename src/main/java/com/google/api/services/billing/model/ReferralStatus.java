package com.google.api.services.billing.model;

import ch.garsavel.timely.R;

/**
 * Outcome of a referral request, from the error code of a {@link ReferralResponse}; a missing code
 * is success.
 */
public enum ReferralStatus {
  SUCCESS(0, R.string.referral_status_success),
  UNCHANGED(1, R.string.referral_status_unchanged),
  ALREADY_REFERRED(2, R.string.referral_status_already_referred),
  APP_VERSION_OUTDATED(409, R.string.referral_status_app_version_outdated),
  /** Any other code: the server failed, a later request may succeed. */
  ERROR(-1, R.string.referral_status_error);

  private final int code;
  private final int messageId;

  ReferralStatus(int code, int messageId) {
    this.code = code;
    this.messageId = messageId;
  }

  public static ReferralStatus fromCode(Integer code) {
    if (code == null) {
      return SUCCESS;
    }
    for (ReferralStatus status : values()) {
      if (status.code == code) {
        return status;
      }
    }
    return ERROR;
  }

  /** Whether the request was refused; success and an unchanged state are not errors. */
  public boolean isError() {
    return this != SUCCESS && this != UNCHANGED;
  }

  public boolean isRetryable() {
    return this == ERROR;
  }

  /** The string resource telling the user this outcome. */
  public int getMessageId() {
    return messageId;
  }
}

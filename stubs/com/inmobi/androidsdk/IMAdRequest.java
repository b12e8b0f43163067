package com.inmobi.androidsdk;

/**
 * Stand-in for the ad request of the InMobi Android SDK 3.x (see IMAdView).
 */
public class IMAdRequest {

    /** Why an ad request failed. */
    public enum ErrorCode {
        NO_FILL
    }
}

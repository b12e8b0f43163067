package com.inmobi.androidsdk;

/**
 * Stand-in for the banner listener of the InMobi Android SDK 3.x (see IMAdView).
 */
public interface IMAdListener {
    void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode);
}

package com.inmobi.androidsdk;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the banner view of the InMobi Android SDK 3.x, which no registry serves: a plain,
 * empty view that loads and shows no ad and never calls its listener.
 */
public class IMAdView extends View {

    public IMAdView(Activity activity, int adSize, String appId) {
        super(activity);
    }

    public void setIMAdRequest(IMAdRequest request) {
    }

    public void setIMAdListener(IMAdListener listener) {
    }

    public void loadNewAd() {
    }
}

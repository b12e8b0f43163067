package ch.garsavel.timely.ads;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

/**
 * When InMobi has no ad, the AdView shows its in-house ad instead.
 */
class InmobiAdListener implements IMAdListener {
    private final AdView adView;

    InmobiAdListener(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onAdRequestFailed(IMAdView view, IMAdRequest.ErrorCode errorCode) {
        adView.removeInmobiAd();
    }
}

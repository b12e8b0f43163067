package ch.garsavel.timely.ads;

import android.view.View;

/**
 * A tap on an in-house ad goes to the ad's callback.
 */
class InhouseClickListener implements View.OnClickListener {
    private final InhouseAdView adView;

    InhouseClickListener(InhouseAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        adView.notifyClick();
    }
}

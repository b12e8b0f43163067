package ch.garsavel.timely.ads;

/**
 * A tap on the in-house Pro ad offers what the remove button offers.
 */
class NormalAdCallback implements InhouseAdCallback {
    private final AdView adView;

    NormalAdCallback(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onAdClicked(InhouseAdView view) {
        adView.onRemoveAdClicked();
    }
}

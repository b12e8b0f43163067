package ch.garsavel.timely.ads;

import ch.garsavel.timely.billing.Sku;

/**
 * A tap on the holiday sale ad starts buying Pro.
 */
class HolidayAdCallback implements InhouseAdCallback {
    private final AdView adView;

    HolidayAdCallback(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onAdClicked(InhouseAdView view) {
        adView.iabProvider.getIabManager().launchPurchaseFlow(Sku.PRO, adView.activity,
                adView.purchaseActivity.getPurchaseFlow());
    }
}

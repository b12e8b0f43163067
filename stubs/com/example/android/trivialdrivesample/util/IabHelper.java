package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ch.garsavel.timely.billing.iab.IabPurchaseFlow;

import java.util.List;

/**
 * Stand-in for the in-app billing helper of Google's TrivialDrive sample (IabHelper), in the app's
 * modified form that hands a purchase flow through. No registry serves the sample, and the Play
 * Store's billing service it binds is not here. It answers as for an unpaid user: setup works, the
 * inventory holds no purchases and no SKU details, and every purchase flow ends unbought.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void dispose() {
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, IabPurchaseFlow flow) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing unavailable."), null, flow);
    }

    /** No purchase flow is ever pending, so no activity result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, IabPurchaseFlow flow) {
        return false;
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        return new Inventory();
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info, IabPurchaseFlow flow);
    }
}

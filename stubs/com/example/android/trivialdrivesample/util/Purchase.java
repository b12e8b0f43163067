package com.example.android.trivialdrivesample.util;

/**
 * Stand-in for the TrivialDrive sample's Purchase (see IabHelper): a purchase as the store reports
 * it. The stand-in helper never reports one.
 */
public class Purchase {
    private String orderId;
    private String sku;
    private String originalJson;
    private String signature;

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}

package com.example.android.trivialdrivesample.util;

/**
 * Stand-in for the TrivialDrive sample's SkuDetails (see IabHelper): a SKU's price as the store
 * reports it. The stand-in helper never reports one.
 */
public class SkuDetails {
    private String price;

    public String getPrice() {
        return price;
    }
}

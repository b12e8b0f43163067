package com.example.android.trivialdrivesample.util;

/**
 * Stand-in for the TrivialDrive sample's Inventory (see IabHelper): an unpaid user's inventory,
 * without SKU details and without purchases.
 */
public class Inventory {

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    public Purchase getPurchase(String sku) {
        return null;
    }
}

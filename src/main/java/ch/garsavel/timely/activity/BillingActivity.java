package ch.garsavel.timely.activity;

import ch.garsavel.timely.billing.iab.IabPurchaseFlow;

/**
 * An activity that hosts purchases hands out the flow a purchase reports to.
 */
public interface BillingActivity {
    IabPurchaseFlow getPurchaseFlow();
}

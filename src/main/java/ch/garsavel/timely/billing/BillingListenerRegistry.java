package ch.garsavel.timely.billing;

import ch.garsavel.timely.data.BillingHelper;
import ch.garsavel.timely.util.WeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Single shared registry. Every register call checks BillingHelper.INSTANCE before wrapping the
 * listener in a callback that holds this registry.
 */
@Singleton
public class BillingListenerRegistry extends WeakRegistry<BillingCallback> {

    @Inject
    public BillingListenerRegistry() {}

    public void registerPurchaseListener(BillingResultListener purchaseListener) {
        BillingHelper.INSTANCE.check();
        PurchaseListenerCallback callback =
                new PurchaseListenerCallback(this, purchaseListener);
        register(callback);
    }

    public void registerSetupListener(BillingResultListener setupListener) {
        BillingHelper.INSTANCE.check();
        RestoreListenerCallback callback =
                new RestoreListenerCallback(this, setupListener);
        register(callback);
    }
}

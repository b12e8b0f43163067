package ch.garsavel.timely.billing;

import ch.garsavel.timely.data.ThreadEnforcer;
import ch.garsavel.timely.util.WeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Single shared registry. Every register call checks ThreadEnforcer.ANY before wrapping the
 * listener in a callback that holds this registry.
 */
@Singleton
public class BillingListenerRegistry extends WeakRegistry<BillingCallback> {

    @Inject
    public BillingListenerRegistry() {}

    public void registerPurchaseListener(BillingCallback purchaseListener) {
        ThreadEnforcer.ANY.enforce();
        PurchaseListenerCallback callback =
                new PurchaseListenerCallback(this, purchaseListener);
        register(callback);
    }

    public void registerSetupListener(BillingCallback setupListener) {
        ThreadEnforcer.ANY.enforce();
        RestoreListenerCallback callback =
                new RestoreListenerCallback(this, setupListener);
        register(callback);
    }
}

/*
 * Lets Dagger create and field-inject ShopManager, wiring BillingDataStore and ReferralBeanStore
 * into it. attach must run before get or injectMembers, which read the bindings it stores; get
 * constructs a ShopManager and fills both fields.
 */
package ch.garsavel.timely.billing;

import ch.garsavel.timely.referral.ReferralBeanStore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ShopManager$$InjectAdapter extends Binding<ShopManager> implements Provider<ShopManager>, MembersInjector<ShopManager> {
    private Binding<BillingDataStore> billingDataStore;
    private Binding<ReferralBeanStore> referralBeanStore;

    public ShopManager$$InjectAdapter() {
        // The true flag matches the @Singleton on ShopManager, so the graph keeps one instance
        // instead of calling get for every request.
        super("ch.garsavel.timely.billing.ShopManager", "members/ch.garsavel.timely.billing.ShopManager", true, ShopManager.class);
    }

    @Override
    public void attach(Linker linker) {
        billingDataStore = (Binding<BillingDataStore>) linker.requestBinding("ch.garsavel.timely.billing.BillingDataStore", ShopManager.class);
        referralBeanStore = (Binding<ReferralBeanStore>) linker.requestBinding("ch.garsavel.timely.referral.ReferralBeanStore", ShopManager.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectMembersBindings2) {
        injectMembersBindings2.add(billingDataStore);
        injectMembersBindings2.add(referralBeanStore);
    }

    @Override
    public ShopManager get() {
        ShopManager result = new ShopManager();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ShopManager object) {
        // Each store is read from its binding at injection time, so the manager holds whatever
        // instances those bindings return then.
        object.billingDataStore = billingDataStore.get();
        object.referralBeanStore = referralBeanStore.get();
    }
}

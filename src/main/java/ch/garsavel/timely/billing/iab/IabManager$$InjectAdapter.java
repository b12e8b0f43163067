/*
 * Dagger binding that creates and fills IabManager instances. attach looks up one binding per
 * dependency from the Linker, and getDependencies reports them. get builds the object from the
 * Context binding and then calls injectMembers to set the five injected fields. attach must run
 * before get or injectMembers, since every binding field stays null until then.
 */
package ch.garsavel.timely.billing.iab;

import android.content.Context;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.billing.BillingListenerRegistry;
import ch.garsavel.timely.billing.BillingDataStore;
import ch.garsavel.timely.referral.ReferralManager;
import ch.garsavel.timely.sync.SyncScheduler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class IabManager$$InjectAdapter extends Binding<IabManager> implements Provider<IabManager>, MembersInjector<IabManager> {
  private Binding<Context> contextBinding;
  private Binding<BillingDataStore> dataStoreBinding;
  private Binding<BillingListenerRegistry> listenerRegistryBinding;
  private Binding<ReferralManager> referralManagerBinding;
  private Binding<SyncScheduler> syncSchedulerBinding;
  private Binding<Analytics> analyticsBinding;

  public IabManager$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, the singleton flag matching
    // the class's @Singleton, and the class that requires the binding.
    super("ch.garsavel.timely.billing.iab.IabManager", "members/ch.garsavel.timely.billing.iab.IabManager", true, IabManager.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names with no qualifier, and IabManager.class is passed as the
    // class that requires each binding.
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", IabManager.class);
    dataStoreBinding = (Binding<BillingDataStore>) linker.requestBinding("ch.garsavel.timely.billing.BillingDataStore", IabManager.class);
    listenerRegistryBinding = (Binding<BillingListenerRegistry>) linker.requestBinding("ch.garsavel.timely.billing.BillingListenerRegistry", IabManager.class);
    referralManagerBinding = (Binding<ReferralManager>) linker.requestBinding("ch.garsavel.timely.referral.ReferralManager", IabManager.class);
    syncSchedulerBinding = (Binding<SyncScheduler>) linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler", IabManager.class);
    analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", IabManager.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context is the only constructor argument, so it alone goes in getBindings; the other five
    // are field dependencies.
    getBindings.add(contextBinding);
    injectMembersBindings.add(dataStoreBinding);
    injectMembersBindings.add(listenerRegistryBinding);
    injectMembersBindings.add(referralManagerBinding);
    injectMembersBindings.add(syncSchedulerBinding);
    injectMembersBindings.add(analyticsBinding);
  }

  @Override
  public IabManager get() {
    IabManager result = new IabManager(contextBinding.get());
    // Fields are set only after the constructor returns, so the constructor can use the context
    // but none of the injected fields.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IabManager object) {
    object.dataStore = dataStoreBinding.get();
    object.listenerRegistry = listenerRegistryBinding.get();
    object.referralManager = referralManagerBinding.get();
    object.syncScheduler = syncSchedulerBinding.get();
    object.analytics = analyticsBinding.get();
  }
}

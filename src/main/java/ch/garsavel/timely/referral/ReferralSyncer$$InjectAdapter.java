/*
 * Dagger binding that creates ReferralSyncer instances and fills in their injected fields. attach
 * looks up one binding per dependency from the Linker by its string key. get passes the two
 * preference bindings to the constructor and then hands the new object to injectMembers, which
 * sets the eight field dependencies. getDependencies reports the same split between constructor
 * and field bindings to the graph. attach must run before get or injectMembers, because every
 * binding field stays null until then and the first get call on one would throw a
 * NullPointerException.
 */
package ch.garsavel.timely.referral;

import android.content.Context;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.billing.BillingDataStore;
import ch.garsavel.timely.billing.TrialManager;
import ch.garsavel.timely.db.DbManager;
import ch.garsavel.timely.preference.AllUsersSharedPreferences;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.sync.SyncScheduler;

import com.google.api.services.billing.Billing;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Serves both as a Provider, doing construction plus field injection, and as a MembersInjector
 * that only fills the fields of a ReferralSyncer built elsewhere.
 */
public final class ReferralSyncer$$InjectAdapter extends Binding<ReferralSyncer> implements Provider<ReferralSyncer>, MembersInjector<ReferralSyncer> {
  private Binding<AllUsersSharedPreferences> allUsersPrefsBinding;
  private Binding<UserSharedPreferences> userPrefsBinding;
  private Binding<Context> contextBinding;
  private Binding<BillingDataStore> billingDataStoreBinding;
  private Binding<Provider<Billing>> endpointProviderBinding;
  private Binding<DbManager> dbManagerBinding;
  private Binding<ReferralBeanStore> referralBeanStoreBinding;
  /**
   * These bindings yield Lazy wrappers that are stored on the target as they are, so the
   * TrialManager and SyncScheduler instances are only obtained when ReferralSyncer calls get on
   * the wrapper.
   */
  private Binding<Lazy<TrialManager>> trialManagerLazyBinding;
  private Binding<Lazy<SyncScheduler>> syncSchedulerLazyBinding;
  private Binding<Analytics> analyticsBinding;

  public ReferralSyncer$$InjectAdapter() {
    // The first key looks up this provider and the "members/" key looks up members-only injection.
    // The true flag marks the binding as singleton-scoped, matching the @Singleton annotation on
    // ReferralSyncer.
    super("ch.garsavel.timely.referral.ReferralSyncer", "members/ch.garsavel.timely.referral.ReferralSyncer", true, ReferralSyncer.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    allUsersPrefsBinding = (Binding<AllUsersSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.AllUsersSharedPreferences", ReferralSyncer.class);
    userPrefsBinding = (Binding<UserSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.UserSharedPreferences", ReferralSyncer.class);
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", ReferralSyncer.class);
    billingDataStoreBinding = (Binding<BillingDataStore>) linker.requestBinding("ch.garsavel.timely.billing.BillingDataStore", ReferralSyncer.class);
    // The key carries the full generic type, so Provider of Billing is a binding separate from
    // Billing itself, and ReferralSyncer can call get on it for each request.
    endpointProviderBinding = (Binding<Provider<Billing>>) linker.requestBinding("javax.inject.Provider<com.google.api.services.billing.Billing>", ReferralSyncer.class);
    dbManagerBinding = (Binding<DbManager>) linker.requestBinding("ch.garsavel.timely.db.DbManager", ReferralSyncer.class);
    referralBeanStoreBinding = (Binding<ReferralBeanStore>) linker.requestBinding("ch.garsavel.timely.referral.ReferralBeanStore", ReferralSyncer.class);
    trialManagerLazyBinding = (Binding<Lazy<TrialManager>>) linker.requestBinding("dagger.Lazy<ch.garsavel.timely.billing.TrialManager>", ReferralSyncer.class);
    syncSchedulerLazyBinding = (Binding<Lazy<SyncScheduler>>) linker.requestBinding("dagger.Lazy<ch.garsavel.timely.sync.SyncScheduler>", ReferralSyncer.class);
    analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", ReferralSyncer.class);
  }

  /**
   * Injects any {@code @Inject}ed fields in {@code target}.
   */
  @Override
  public void injectMembers(ReferralSyncer target) {
    // Only field dependencies are set here. The two preference objects arrive through the
    // constructor in get, so this method leaves them untouched.
    target.ctx = contextBinding.get();
    target.billingDataStore = billingDataStoreBinding.get();
    target.endpointProvider = endpointProviderBinding.get();
    target.dbManager = dbManagerBinding.get();
    target.referralBeanStore = referralBeanStoreBinding.get();
    target.trialManagerLazy = trialManagerLazyBinding.get();
    target.syncSchedulerLazy = syncSchedulerLazyBinding.get();
    target.analytics = analyticsBinding.get();
  }

  /**
   * Obtains an instance of {@code ReferralSyncer} according to the dependency graph
   * rooted at this binding. Dependencies will be injected into the new instance.
   */
  @Override
  public ReferralSyncer get() {
    // The constructor runs before injectMembers, so any injected field is still null inside the
    // constructor.
    ReferralSyncer result = new ReferralSyncer(allUsersPrefsBinding.get(), userPrefsBinding.get());
    injectMembers(result);
    return result;
  }

  /**
   * Collects the bindings required to construct and to inject instances of this class.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The constructor arguments go into the first set and the field dependencies into the second.
    // This must match the split used by get and injectMembers.
    getBindings.add(allUsersPrefsBinding);
    getBindings.add(userPrefsBinding);
    injectMembersBindings.add(contextBinding);
    injectMembersBindings.add(billingDataStoreBinding);
    injectMembersBindings.add(endpointProviderBinding);
    injectMembersBindings.add(dbManagerBinding);
    injectMembersBindings.add(referralBeanStoreBinding);
    injectMembersBindings.add(trialManagerLazyBinding);
    injectMembersBindings.add(syncSchedulerLazyBinding);
    injectMembersBindings.add(analyticsBinding);
  }

}

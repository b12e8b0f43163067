/*
 * Dagger 1 binding that builds TrialManager through its six-argument constructor. The Linker calls
 * attach first to resolve a binding for each constructor dependency, then reads them through
 * getDependencies for graph validation. Only after that can get run, since it reads every field
 * that attach fills.
 */
package ch.garsavel.timely.billing;

import android.content.Context;

import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.referral.ReferralBeanStore;
import ch.garsavel.timely.util.AndroidAlarmManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class TrialManager$$InjectAdapter extends Binding<TrialManager> implements Provider<TrialManager> {
  private Binding<Context> contextBinding;
  private Binding<ReferralBeanStore> referralStoreBinding;
  private Binding<UserSharedPreferences> preferencesBinding;
  private Binding<BillingListenerRegistry> billingListenersBinding;
  private Binding<AndroidAlarmManager> alarmManagerBinding;
  private Binding<TrialExpiredListenerRegistry> trialExpiredBinding;

  public TrialManager$$InjectAdapter() {
    super("ch.garsavel.timely.billing.TrialManager", "members/ch.garsavel.timely.billing.TrialManager", true, TrialManager.class);
  }

  /**
   * Each key is the fully qualified type name; TrialManager.class is passed so an unresolved key
   * can be reported against the type that needs it.
   */
  @Override public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", TrialManager.class);
    referralStoreBinding = (Binding<ReferralBeanStore>) linker.requestBinding("ch.garsavel.timely.referral.ReferralBeanStore", TrialManager.class);
    preferencesBinding = (Binding<UserSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.UserSharedPreferences", TrialManager.class);
    billingListenersBinding = (Binding<BillingListenerRegistry>) linker.requestBinding("ch.garsavel.timely.billing.BillingListenerRegistry", TrialManager.class);
    alarmManagerBinding = (Binding<AndroidAlarmManager>) linker.requestBinding("ch.garsavel.timely.util.AndroidAlarmManager", TrialManager.class);
    trialExpiredBinding = (Binding<TrialExpiredListenerRegistry>) linker.requestBinding("ch.garsavel.timely.billing.TrialExpiredListenerRegistry", TrialManager.class);
  }

  /**
   * Every dependency goes into getBindings because all of them are constructor arguments;
   * injectMembersBindings stays empty because no fields or setters are injected.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
    getBindings.add(referralStoreBinding);
    getBindings.add(preferencesBinding);
    getBindings.add(billingListenersBinding);
    getBindings.add(alarmManagerBinding);
    getBindings.add(trialExpiredBinding);
  }

  /**
   * Argument order must follow the TrialManager constructor signature exactly.
   */
  @Override public TrialManager get() {
    return new TrialManager(contextBinding.get(), referralStoreBinding.get(), preferencesBinding.get(), billingListenersBinding.get(), alarmManagerBinding.get(), trialExpiredBinding.get());
  }

}

/*
 * Injects the seven dependency fields of a PurchaseDialogFragment from a Dagger object graph.
 * attach() must run first: it asks the Linker for one binding per field, keyed by the fully
 * qualified type name, and stores them in the fields below. getDependencies() reports all seven
 * bindings so the graph can link them. injectMembers() then copies each binding's get() result
 * into the matching field of the given fragment. The provide key is null and there is no get()
 * method, so this adapter only fills fragments created elsewhere and never constructs one.
 */
package ch.garsavel.timely.billing.ui;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.billing.BillingDataStore;
import ch.garsavel.timely.billing.BillingListenerRegistry;
import ch.garsavel.timely.billing.TrialManager;
import ch.garsavel.timely.referral.ReferralListenerManager;
import ch.garsavel.timely.referral.ReferralManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} implementation. Instances of this class
 * know how to retrieve objects from the object graph. Also know of any object
 * dependencies they have.
 *
 * @see dagger.internal.Binding
 */
public final class PurchaseDialogFragment$$InjectAdapter extends Binding<PurchaseDialogFragment> implements MembersInjector<PurchaseDialogFragment> {
  /**
   * These bindings stay null until attach() runs, so attach() must come before getDependencies()
   * and injectMembers().
   */
  private Binding<PurchaseDialogFragment$Listener> listener;
  private Binding<ReferralListenerManager> referralListenerManager;
  private Binding<BillingListenerRegistry> billingListenerRegistry;
  private Binding<BillingDataStore> billingDataStore;
  private Binding<ReferralManager> referralManager;
  private Binding<TrialManager> trialManager;
  private Binding<Analytics> analytics;

  /**
   * The members key uses the "members/" prefix form, false marks the binding as not a singleton,
   * and PurchaseDialogFragment.class is recorded as the class that requires it.
   */
  public PurchaseDialogFragment$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.billing.ui.PurchaseDialogFragment", false, PurchaseDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // Every request names PurchaseDialogFragment as the class that needs the binding, so an
    // unresolved key is tied to this fragment.
    listener = (Binding<PurchaseDialogFragment$Listener>) linker.requestBinding("ch.garsavel.timely.billing.ui.PurchaseDialogFragment$Listener", PurchaseDialogFragment.class);
    referralListenerManager = (Binding<ReferralListenerManager>) linker.requestBinding("ch.garsavel.timely.referral.ReferralListenerManager", PurchaseDialogFragment.class);
    billingListenerRegistry = (Binding<BillingListenerRegistry>) linker.requestBinding("ch.garsavel.timely.billing.BillingListenerRegistry", PurchaseDialogFragment.class);
    billingDataStore = (Binding<BillingDataStore>) linker.requestBinding("ch.garsavel.timely.billing.BillingDataStore", PurchaseDialogFragment.class);
    referralManager = (Binding<ReferralManager>) linker.requestBinding("ch.garsavel.timely.referral.ReferralManager", PurchaseDialogFragment.class);
    trialManager = (Binding<TrialManager>) linker.requestBinding("ch.garsavel.timely.billing.TrialManager", PurchaseDialogFragment.class);
    analytics = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", PurchaseDialogFragment.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven go into injectMembersBindings and none into getBindings, because they are only
    // used to fill fields and not to construct the fragment.
    injectMembersBindings.add(listener);
    injectMembersBindings.add(referralListenerManager);
    injectMembersBindings.add(billingListenerRegistry);
    injectMembersBindings.add(billingDataStore);
    injectMembersBindings.add(referralManager);
    injectMembersBindings.add(trialManager);
    injectMembersBindings.add(analytics);
  }

  @Override
  public void injectMembers(PurchaseDialogFragment object) {
    // The Listener binding is declared singleton in its own adapter, so all fragments injected
    // here share one Listener, which is why onCreate repoints it at the current fragment.
    object.listener = listener.get();
    object.referralListenerManager = referralListenerManager.get();
    object.billingListenerRegistry = billingListenerRegistry.get();
    object.billingDataStore = billingDataStore.get();
    object.referralManager = referralManager.get();
    object.trialManager = trialManager.get();
    object.analytics = analytics.get();
  }

}

/*
 * Lets Dagger build ReferralManager through its constructor: attach looks up bindings for Context,
 * ReferralSyncer, ReferralBeanStore, SyncScheduler and VersionProvider, getDependencies lists all
 * five so the linker resolves them before use, and get passes their current values to the
 * constructor. attach must have run before get, because get reads the five binding fields it sets.
 */
package ch.garsavel.timely.referral;

import android.content.Context;

import ch.garsavel.timely.inject.VersionProvider;
import ch.garsavel.timely.sync.SyncScheduler;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link ReferralManager} instances.
 */
public final class ReferralManager$$InjectAdapter extends Binding<ReferralManager> implements Provider<ReferralManager> {
  private Binding<Context> contextBinding;
  private Binding<ReferralSyncer> syncerBinding;
  private Binding<ReferralBeanStore> beanStoreBinding;
  private Binding<SyncScheduler> schedulerBinding;
  private Binding<VersionProvider> versionBinding;

  public ReferralManager$$InjectAdapter() {
    // The true flag marks the binding singleton, so one ReferralManager is shared per graph.
    super("ch.garsavel.timely.referral.ReferralManager", "members/ch.garsavel.timely.referral.ReferralManager", true, ReferralManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified type name; ReferralManager is given as requiredBy, so
    // Dagger's error for an unresolved key names it.
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", ReferralManager.class);
    syncerBinding = (Binding<ReferralSyncer>) linker.requestBinding("ch.garsavel.timely.referral.ReferralSyncer", ReferralManager.class);
    beanStoreBinding = (Binding<ReferralBeanStore>) linker.requestBinding("ch.garsavel.timely.referral.ReferralBeanStore", ReferralManager.class);
    schedulerBinding = (Binding<SyncScheduler>) linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler", ReferralManager.class);
    versionBinding = (Binding<VersionProvider>) linker.requestBinding("ch.garsavel.timely.inject.VersionProvider", ReferralManager.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
    getBindings.add(syncerBinding);
    getBindings.add(beanStoreBinding);
    getBindings.add(schedulerBinding);
    getBindings.add(versionBinding);
  }

  @Override
  public ReferralManager get() {
    // Arguments follow the constructor's order: context, syncer, bean store, scheduler, version
    // provider.
    return new ReferralManager(contextBinding.get(), syncerBinding.get(), beanStoreBinding.get(), schedulerBinding.get(), versionBinding.get());
  }

}

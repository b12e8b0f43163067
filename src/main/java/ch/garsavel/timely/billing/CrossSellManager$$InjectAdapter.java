/*
 * Dagger binding that creates and fills in CrossSellManager. attach looks up bindings for its
 * three injected fields by key, and getDependencies reports them as member-injection dependencies.
 * get builds an instance with the no-argument constructor, then injectMembers assigns the fields.
 */
package ch.garsavel.timely.billing;

import ch.garsavel.timely.billing.ui.DeviceCountCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CrossSellManager$$InjectAdapter extends Binding<CrossSellManager> implements MembersInjector<CrossSellManager>, Provider<CrossSellManager> {
  private Binding<BillingDataStore> dataStoreBinding;
  private Binding<TrialManager> trialManagerBinding;
  private Binding<DeviceCountCache> deviceCountCacheBinding;

  public CrossSellManager$$InjectAdapter() {
    // The arguments are the provide key, the members key, true to mark the binding singleton, and
    // the class that requires it.
    super("ch.garsavel.timely.billing.CrossSellManager", "members/ch.garsavel.timely.billing.CrossSellManager", true, CrossSellManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // These bindings stay null until attach runs, so get and injectMembers need attach to be
    // called first.
    dataStoreBinding = (Binding<BillingDataStore>) linker.requestBinding("ch.garsavel.timely.billing.BillingDataStore", CrossSellManager.class);
    trialManagerBinding = (Binding<TrialManager>) linker.requestBinding("ch.garsavel.timely.billing.TrialManager", CrossSellManager.class);
    deviceCountCacheBinding = (Binding<DeviceCountCache>) linker.requestBinding("ch.garsavel.timely.billing.ui.DeviceCountCache", CrossSellManager.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings go into the member-injection set because they fill fields, not
    // constructor parameters.
    injectMembersBindings.add(dataStoreBinding);
    injectMembersBindings.add(trialManagerBinding);
    injectMembersBindings.add(deviceCountCacheBinding);
  }

  @Override
  public CrossSellManager get() {
    CrossSellManager result = new CrossSellManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CrossSellManager object) {
    object.billingDataStore = dataStoreBinding.get();
    object.trialManager = trialManagerBinding.get();
    object.deviceCountCache = deviceCountCacheBinding.get();
  }

}

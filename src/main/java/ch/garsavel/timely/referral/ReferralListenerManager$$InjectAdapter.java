/*
 * Supplies ReferralListenerManager to Dagger: get calls the no-argument constructor and then
 * injectMembers, which hands the whole job to the LockedWeakRegistry members binding so fields
 * declared on that superclass are filled. attach must run before get or injectMembers, since both
 * use the binding it stores.
 */
package ch.garsavel.timely.referral;

import ch.garsavel.timely.util.LockedWeakRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates and injects {@link ReferralListenerManager} instances.
 */
public final class ReferralListenerManager$$InjectAdapter extends Binding<ReferralListenerManager> implements Provider<ReferralListenerManager>, MembersInjector<ReferralListenerManager> {
  private Binding<LockedWeakRegistry> registryBinding;

  public ReferralListenerManager$$InjectAdapter() {
    super("ch.garsavel.timely.referral.ReferralListenerManager", "members/ch.garsavel.timely.referral.ReferralListenerManager", true, ReferralListenerManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The members/ key asks for the superclass's members injector rather than a provider of a
    // LockedWeakRegistry.
    registryBinding = (Binding<LockedWeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.LockedWeakRegistry", ReferralListenerManager.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members dependency, not a get dependency, because only its injectMembers is
    // called.
    injectMembersBindings.add(registryBinding);
  }

  @Override
  public ReferralListenerManager get() {
    ReferralListenerManager result = new ReferralListenerManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReferralListenerManager object) {
    registryBinding.injectMembers(object);
  }

}

/*
 * Supplies ReferralBeanStore instances to Dagger: attach asks the Linker for the Context and
 * ReferralListenerManager bindings, getDependencies reports both so the linker resolves them
 * first, and get builds a new store from their values. attach must run before get, because get
 * dereferences the fields attach fills.
 */
package ch.garsavel.timely.referral;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link ReferralBeanStore} instances.
 */
public final class ReferralBeanStore$$InjectAdapter extends Binding<ReferralBeanStore> implements Provider<ReferralBeanStore> {
  private Binding<Context> contextBinding;
  private Binding<ReferralListenerManager> listenerManagerBinding;

  public ReferralBeanStore$$InjectAdapter() {
    // The third argument marks this binding as singleton, so the graph reuses one store.
    super("ch.garsavel.timely.referral.ReferralBeanStore", "members/ch.garsavel.timely.referral.ReferralBeanStore", true, ReferralBeanStore.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", ReferralBeanStore.class);
    listenerManagerBinding = (Binding<ReferralListenerManager>) linker.requestBinding("ch.garsavel.timely.referral.ReferralListenerManager", ReferralBeanStore.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
    getBindings.add(listenerManagerBinding);
  }

  @Override
  public ReferralBeanStore get() {
    return new ReferralBeanStore(contextBinding.get(), listenerManagerBinding.get());
  }

}

/*
 * Dagger binding for BillingListenerRegistry. The class declares no injected fields, so attach
 * only requests WeakRegistry's members binding. get constructs the registry with its no-argument
 * constructor and hands it on for superclass injection.
 */
package ch.garsavel.timely.billing;

import ch.garsavel.timely.util.WeakRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BillingListenerRegistry$$InjectAdapter extends Binding<BillingListenerRegistry> implements Provider<BillingListenerRegistry>, MembersInjector<BillingListenerRegistry> {
  private Binding<WeakRegistry> supertype;

  public BillingListenerRegistry$$InjectAdapter() {
    // The true argument marks this binding singleton, which matches the class's @Singleton
    // annotation.
    super("ch.garsavel.timely.billing.BillingListenerRegistry", "members/ch.garsavel.timely.billing.BillingListenerRegistry", true, BillingListenerRegistry.class);
  }

  @Override
  public void attach(Linker linker) {
    supertype = (Binding<WeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.WeakRegistry", BillingListenerRegistry.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public BillingListenerRegistry get() {
    BillingListenerRegistry result = new BillingListenerRegistry();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BillingListenerRegistry object) {
    // All injection for this type happens in WeakRegistry's members binding.
    supertype.injectMembers(object);
  }

}

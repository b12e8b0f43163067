/*
 * Dagger binding that both provides and members-injects InstantListenerThemeChangeRegistry. get
 * builds a new instance through createInstance, which calls the no-argument constructor and then
 * injectFields. injectFields has no fields of its own to set and delegates to the WeakRegistry
 * members binding, resolved in attach and reported by getDependencies.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.util.WeakRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class InstantListenerThemeChangeRegistry$$InjectAdapter extends Binding<InstantListenerThemeChangeRegistry>
    implements MembersInjector<InstantListenerThemeChangeRegistry>, Provider<InstantListenerThemeChangeRegistry> {
  private Binding<WeakRegistry> weakRegistryBinding;

  @Override public InstantListenerThemeChangeRegistry get() {
    return createInstance();
  }

  @Override public void injectMembers(InstantListenerThemeChangeRegistry object) {
    injectFields(object);
  }

  public InstantListenerThemeChangeRegistry$$InjectAdapter() {
    // Passing true marks the binding as a singleton, matching the @Singleton annotation on the
    // class.
    super("ch.garsavel.timely.view.InstantListenerThemeChangeRegistry", "members/ch.garsavel.timely.view.InstantListenerThemeChangeRegistry", true, InstantListenerThemeChangeRegistry.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    weakRegistryBinding = (Binding<WeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.WeakRegistry", InstantListenerThemeChangeRegistry.class, false, true);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void getDependencies(Set<Binding<?>> injectable, Set<Binding<?>> injectableMembers) {
    injectableMembers.add(weakRegistryBinding);
  }

  public InstantListenerThemeChangeRegistry createInstance() {
    InstantListenerThemeChangeRegistry result = new InstantListenerThemeChangeRegistry();
    injectFields(result);
    return result;
  }

  public void injectFields(InstantListenerThemeChangeRegistry object) {
    weakRegistryBinding.injectMembers(object);
  }
}

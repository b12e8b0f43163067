/*
 * Dagger binding that both provides BackgroundThemeChangeRegistry and injects its members. get
 * builds an instance with the no-argument constructor and then injects the members inherited from
 * WeakRegistry. attach must run first, because supertype is null until it does.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.util.WeakRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from the constructor of {@link BackgroundThemeChangeRegistry} and a
 * {@link MembersInjector} for its inherited injections to the binding
 * key.
 */
public final class BackgroundThemeChangeRegistry$$InjectAdapter extends Binding<BackgroundThemeChangeRegistry>
    implements Provider<BackgroundThemeChangeRegistry>, MembersInjector<BackgroundThemeChangeRegistry> {
  private Binding<WeakRegistry> supertype;

  public BackgroundThemeChangeRegistry$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the class's @Singleton annotation.
    super("ch.garsavel.timely.view.BackgroundThemeChangeRegistry", "members/ch.garsavel.timely.view.BackgroundThemeChangeRegistry", true, BackgroundThemeChangeRegistry.class);
  }

  @Override
  public void attach(Linker linker) {
    // The "members/" key requests only the field injection of WeakRegistry, which is the
    // superclass.
    supertype = (Binding<WeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.WeakRegistry", BackgroundThemeChangeRegistry.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public BackgroundThemeChangeRegistry get() {
    BackgroundThemeChangeRegistry result = new BackgroundThemeChangeRegistry();
    // Inherited members are injected before the instance is returned.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BackgroundThemeChangeRegistry object) {
    // The class declares no injected fields of its own, so all injection is delegated to the
    // superclass binding.
    supertype.injectMembers(object);
  }

}

/*
 * Supplies LocallyOffWarningManager objects. attach resolves the UserSharedPreferences and
 * LocallyOffWarningRegistry bindings, and getDependencies lists both as constructor dependencies.
 * get passes them to the constructor in that order. attach must run before get, which reads both
 * bindings.
 */
package ch.garsavel.timely.util;

import ch.garsavel.timely.preference.UserSharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.util.LocallyOffWarningManager}.
 */
public final class LocallyOffWarningManager$$InjectAdapter extends Binding<LocallyOffWarningManager> implements Provider<LocallyOffWarningManager> {
  private Binding<UserSharedPreferences> prefsBinding;
  private Binding<LocallyOffWarningRegistry> registryBinding;

  @SuppressWarnings("unchecked")
  public LocallyOffWarningManager$$InjectAdapter() {
    super("ch.garsavel.timely.util.LocallyOffWarningManager", "members/ch.garsavel.timely.util.LocallyOffWarningManager", true, LocallyOffWarningManager.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    prefsBinding = (Binding<UserSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.UserSharedPreferences", LocallyOffWarningManager.class);
    registryBinding = (Binding<LocallyOffWarningRegistry>) linker.requestBinding("ch.garsavel.timely.util.LocallyOffWarningRegistry", LocallyOffWarningManager.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(prefsBinding);
    getBindings.add(registryBinding);
  }

  @Override public LocallyOffWarningManager get() {
    // The constructor is package-private, so this provider only works from the same package.
    return new LocallyOffWarningManager(prefsBinding.get(), registryBinding.get());
  }

}

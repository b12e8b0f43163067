/*
 * Dagger binding that builds the singleton ThemeRegistry by passing the Context from the binding
 * resolved in attach to its constructor. attach must run before get, and the Context is reported
 * as a get dependency because construction needs it.
 */
package ch.garsavel.timely.util;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ThemeRegistry$$InjectAdapter extends Binding<ThemeRegistry> implements Provider<ThemeRegistry> {
  private Binding<Context> contextBinding;

  public ThemeRegistry$$InjectAdapter() {
    super("ch.garsavel.timely.util.ThemeRegistry", "members/ch.garsavel.timely.util.ThemeRegistry", true,
        ThemeRegistry.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", ThemeRegistry.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
  }

  @Override
  public ThemeRegistry get() {
    return new ThemeRegistry(contextBinding.get());
  }

}

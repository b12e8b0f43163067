/*
 * Supplies LocalizationHelper objects to the Dagger graph. attach resolves the Context binding,
 * getDependencies lists it as the single constructor dependency, and get constructs a new
 * LocalizationHelper with that Context. attach has to run before get, which reads the binding it
 * saves.
 */
package ch.garsavel.timely.util;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.util.LocalizationHelper}.
 */
public final class LocalizationHelper$$InjectAdapter extends Binding<LocalizationHelper> implements Provider<LocalizationHelper> {
  private Binding<Context> contextBinding;

  @SuppressWarnings("unchecked")
  public LocalizationHelper$$InjectAdapter() {
    super("ch.garsavel.timely.util.LocalizationHelper", "members/ch.garsavel.timely.util.LocalizationHelper", true, LocalizationHelper.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", LocalizationHelper.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
  }

  @Override public LocalizationHelper get() {
    return new LocalizationHelper(contextBinding.get());
  }

}

/*
 * Supplies AmPmHelper objects to the Dagger graph. attach resolves the Context binding,
 * getDependencies lists it as a constructor dependency, and get builds a new AmPmHelper from that
 * Context. attach must run before get, since get reads the stored binding.
 */
package ch.garsavel.timely.util;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.util.AmPmHelper}.
 */
public final class AmPmHelper$$InjectAdapter extends Binding<AmPmHelper> implements Provider<AmPmHelper> {
  private Binding<Context> contextBinding;

  @SuppressWarnings("unchecked")
  public AmPmHelper$$InjectAdapter() {
    super("ch.garsavel.timely.util.AmPmHelper", "members/ch.garsavel.timely.util.AmPmHelper", true, AmPmHelper.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // AmPmHelper is passed as the class that requires the Context.
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", AmPmHelper.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
  }

  @Override public AmPmHelper get() {
    return new AmPmHelper(contextBinding.get());
  }

}

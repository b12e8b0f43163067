/*
 * Supplies AlarmUtils objects to the Dagger graph. attach looks up the Context binding,
 * getDependencies reports it as a constructor dependency, and get builds a new AlarmUtils from the
 * resolved Context. attach must run before get, because get reads the binding that attach stores.
 */
package ch.garsavel.timely.util;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.util.AlarmUtils}.
 */
public final class AlarmUtils$$InjectAdapter extends Binding<AlarmUtils> implements Provider<AlarmUtils> {
  private Binding<Context> contextBinding;

  @SuppressWarnings("unchecked")
  public AlarmUtils$$InjectAdapter() {
    super("ch.garsavel.timely.util.AlarmUtils", "members/ch.garsavel.timely.util.AlarmUtils", true, AlarmUtils.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // The second argument names AlarmUtils as the class that needs the Context.
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", AlarmUtils.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
  }

  @Override public AlarmUtils get() {
    return new AlarmUtils(contextBinding.get());
  }

}

/*
 * Provides Analytics instances to the Dagger 1 object graph by calling its constructor with the
 * Context binding. attach must run before get, because get reads contextBinding, which attach
 * resolves through the Linker.
 */
package ch.garsavel.timely.analytics;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Analytics$$InjectAdapter extends Binding<Analytics> implements Provider<Analytics> {
  private Binding<Context> contextBinding;

  public Analytics$$InjectAdapter() {
    // The third argument, true, marks the binding as a singleton, so the graph reuses one
    // Analytics instance; this matches the class's @Singleton annotation.
    super("ch.garsavel.timely.analytics.Analytics", "members/ch.garsavel.timely.analytics.Analytics", true, Analytics.class);
  }

  @Override
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", Analytics.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
  }

  @Override
  public Analytics get() {
    // Each call builds a new instance; it is the singleton flag that makes the graph call this
    // only once.
    return new Analytics(contextBinding.get());
  }
}

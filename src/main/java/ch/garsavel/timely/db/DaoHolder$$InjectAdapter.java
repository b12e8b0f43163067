package ch.garsavel.timely.db;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding that provides the singleton {@link DaoHolder}.
 */
public final class DaoHolder$$InjectAdapter extends Binding<DaoHolder> implements Provider<DaoHolder> {
  private Binding<Context> contextBinding;

  public DaoHolder$$InjectAdapter() {
    // IS_SINGLETON matches @Singleton on DaoHolder, so the graph reuses the first instance it
    // creates.
    super("ch.garsavel.timely.db.DaoHolder", "members/ch.garsavel.timely.db.DaoHolder", IS_SINGLETON, DaoHolder.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Context must be bound by a module in the graph.
    contextBinding = (Binding<Context>)linker.requestBinding("android.content.Context", DaoHolder.class);
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context is a constructor argument, so it goes in getBindings.
    getBindings.add(contextBinding);
  }

  @Override public DaoHolder get() {
    return new DaoHolder(contextBinding.get());
  }

}

/*
 * A Dagger binding that builds Registrar through its injected constructor. attach looks up the
 * Context and DataManager bindings. getDependencies puts them in the get-bindings set, because
 * they are constructor arguments and not fields. For the same reason there is no members injector.
 * get passes both provided values straight to the constructor.
 */
package ch.garsavel.timely.messenger;

import android.content.Context;

import ch.garsavel.timely.data.DataManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.messenger.Registrar}
 */
public final class Registrar$$InjectAdapter extends Binding<Registrar> implements Provider<Registrar> {
  private Binding<Context> context;
  private Binding<DataManager> dataManager;

  public Registrar$$InjectAdapter() {
    // The true flag marks the binding as a singleton, which matches the @Singleton annotation on
    // Registrar. The linker therefore keeps one instance.
    super("ch.garsavel.timely.messenger.Registrar", "members/ch.garsavel.timely.messenger.Registrar", true, Registrar.class);
  }

  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", Registrar.class);
    dataManager = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", Registrar.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(dataManager);
  }

  @Override public Registrar get() {
    return new Registrar(context.get(), dataManager.get());
  }

}

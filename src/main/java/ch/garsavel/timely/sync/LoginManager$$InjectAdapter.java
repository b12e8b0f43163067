/*
 * A Dagger binding that builds LoginManager through its seven-argument constructor. attach asks
 * the linker for one binding per constructor parameter, getDependencies reports them as
 * constructor dependencies, and get reads each one to call the constructor. attach has to run
 * before get, because the binding fields stay null until then. Nothing is injected into fields
 * after construction.
 */
package ch.garsavel.timely.sync;

import android.content.Context;

import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.db.DbManager;
import ch.garsavel.timely.messenger.Registrar;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.theme.ThemeManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding Binding<T>} implementation which provides
 * instances of type {@code LoginManager}.
 *
 * @see ch.garsavel.timely.sync.LoginManager
 *     LoginManager
 */
public final class LoginManager$$InjectAdapter extends Binding<LoginManager>
    implements Provider<LoginManager> {
  private Binding<Context> contextBinding;
  private Binding<DbManager> dbManagerBinding;
  private Binding<SyncScheduler> syncSchedulerBinding;
  private Binding<Registrar> registrarBinding;
  private Binding<DataManager> dataManagerBinding;
  private Binding<UserSharedPreferences> preferencesBinding;
  private Binding<ThemeManager> themeManagerBinding;

  public LoginManager$$InjectAdapter() {
    // The first key is the one under which the type itself is provided, the second is its members
    // key, and IS_SINGLETON marks the binding as yielding a single instance.
    super("ch.garsavel.timely.sync.LoginManager", "members/ch.garsavel.timely.sync.LoginManager", IS_SINGLETON, LoginManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified name of a constructor parameter type, and LoginManager.class
    // is passed as the class that requires it.
    contextBinding = (Binding<Context>)linker.requestBinding("android.content.Context", LoginManager.class);
    dbManagerBinding = (Binding<DbManager>)linker.requestBinding("ch.garsavel.timely.db.DbManager", LoginManager.class);
    syncSchedulerBinding = (Binding<SyncScheduler>)linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler", LoginManager.class);
    registrarBinding = (Binding<Registrar>)linker.requestBinding("ch.garsavel.timely.messenger.Registrar", LoginManager.class);
    dataManagerBinding = (Binding<DataManager>)linker.requestBinding("ch.garsavel.timely.data.DataManager", LoginManager.class);
    preferencesBinding = (Binding<UserSharedPreferences>)linker.requestBinding("ch.garsavel.timely.preference.UserSharedPreferences", LoginManager.class);
    themeManagerBinding = (Binding<ThemeManager>)linker.requestBinding("ch.garsavel.timely.theme.ThemeManager", LoginManager.class);
  }

  /**
   * Used internally to obtain dependencies for an injected class.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // They go into getBindings and not injectMembersBindings because all of them are consumed as
    // constructor arguments.
    getBindings.add(contextBinding);
    getBindings.add(dbManagerBinding);
    getBindings.add(syncSchedulerBinding);
    getBindings.add(registrarBinding);
    getBindings.add(dataManagerBinding);
    getBindings.add(preferencesBinding);
    getBindings.add(themeManagerBinding);
  }

  @Override
  public LoginManager get() {
    // The order of the arguments must match the parameter order of the LoginManager constructor,
    // which is the same order used in attach.
    LoginManager result = new LoginManager(contextBinding.get(), dbManagerBinding.get(), syncSchedulerBinding.get(), registrarBinding.get(), dataManagerBinding.get(), preferencesBinding.get(), themeManagerBinding.get());
    return result;
  }

}

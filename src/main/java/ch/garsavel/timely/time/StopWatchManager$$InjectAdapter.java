/*
 * Dagger binding that builds the singleton StopWatchManager. The constructor receives Context and
 * Analytics from bindings; injectMembers then sets userPrefs and loginManager and finally runs
 * WeakRegistry's own injection. getDependencies separates the two groups: constructor arguments go
 * into getBindings and field dependencies into injectMembersBindings. attach must run before get,
 * or every binding field is still null.
 */
package ch.garsavel.timely.time;

import android.content.Context;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.util.WeakRegistry;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.time.StopWatchManager}
 */
public final class StopWatchManager$$InjectAdapter extends Binding<ch.garsavel.timely.time.StopWatchManager> implements dagger.MembersInjector<ch.garsavel.timely.time.StopWatchManager>, Provider<ch.garsavel.timely.time.StopWatchManager> {
  private Binding<Context> contextBinding;
  private Binding<Analytics> analyticsBinding;
  private Binding<UserSharedPreferences> userPrefsBinding;
  private Binding<LoginManager> loginManagerBinding;
  private Binding<WeakRegistry> weakRegistryBinding;

  public StopWatchManager$$InjectAdapter() {
    super("ch.garsavel.timely.time.StopWatchManager", "members/ch.garsavel.timely.time.StopWatchManager", true, ch.garsavel.timely.time.StopWatchManager.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each requestBinding names the class that needs the dependency, so a missing binding can be
    // traced back to StopWatchManager.
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", ch.garsavel.timely.time.StopWatchManager.class);
    analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", ch.garsavel.timely.time.StopWatchManager.class);
    userPrefsBinding = (Binding<UserSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.UserSharedPreferences", ch.garsavel.timely.time.StopWatchManager.class);
    loginManagerBinding = (Binding<LoginManager>) linker.requestBinding("ch.garsavel.timely.sync.LoginManager", ch.garsavel.timely.time.StopWatchManager.class);
    // Only the superclass's members are requested, and it is not required to have any injected
    // fields.
    weakRegistryBinding = (Binding<WeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.WeakRegistry", ch.garsavel.timely.time.StopWatchManager.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
    getBindings.add(analyticsBinding);
    injectMembersBindings.add(userPrefsBinding);
    injectMembersBindings.add(loginManagerBinding);
    injectMembersBindings.add(weakRegistryBinding);
  }

  @Override
  public ch.garsavel.timely.time.StopWatchManager get() {
    // Construction comes first, then injectMembers; until injectMembers has run, userPrefs and
    // loginManager are null.
    ch.garsavel.timely.time.StopWatchManager result = new ch.garsavel.timely.time.StopWatchManager(contextBinding.get(), analyticsBinding.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ch.garsavel.timely.time.StopWatchManager object) {
    // Direct field writes work because userPrefs and loginManager are package-private fields in
    // the same package.
    object.userPrefs = userPrefsBinding.get();
    object.loginManager = loginManagerBinding.get();
    weakRegistryBinding.injectMembers(object);
  }

}

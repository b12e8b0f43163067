/*
 * Dagger binding that builds the singleton TimerManager. The constructor receives Context,
 * AndroidAlarmManager and Analytics; injectMembers then sets the wakelock manager, wakelock
 * parking lot, preferences and login manager, and finally runs WeakRegistry's own injection.
 * getDependencies reports the constructor arguments under getBindings and the fields under
 * injectMembersBindings, so graph validation can see every dependency. attach must run before get,
 * because all binding fields start out null.
 */
package ch.garsavel.timely.time;

import android.content.Context;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.util.AndroidAlarmManager;
import ch.garsavel.timely.util.WeakRegistry;
import ch.garsavel.timely.wakelock.WakelockManager;
import ch.garsavel.timely.wakelock.WakelockParkinglot;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.time.TimerManager}
 */
public final class TimerManager$$InjectAdapter extends Binding<ch.garsavel.timely.time.TimerManager> implements dagger.MembersInjector<ch.garsavel.timely.time.TimerManager>, Provider<ch.garsavel.timely.time.TimerManager> {
  private Binding<Context> contextBinding;
  private Binding<AndroidAlarmManager> alarmManagerBinding;
  private Binding<Analytics> analyticsBinding;
  private Binding<WakelockManager> wakelockManagerBinding;
  private Binding<WakelockParkinglot> wakelockParkinglotBinding;
  private Binding<UserSharedPreferences> userPrefsBinding;
  private Binding<LoginManager> loginManagerBinding;
  private Binding<WeakRegistry> weakRegistryBinding;

  public TimerManager$$InjectAdapter() {
    // true marks the binding as a singleton, matching the class's annotation, so the timer state
    // and listener registry are shared by everyone who uses TimerManager.
    super("ch.garsavel.timely.time.TimerManager", "members/ch.garsavel.timely.time.TimerManager", true, ch.garsavel.timely.time.TimerManager.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each request names TimerManager as the requester, so resolution errors point to it.
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", ch.garsavel.timely.time.TimerManager.class);
    alarmManagerBinding = (Binding<AndroidAlarmManager>) linker.requestBinding("ch.garsavel.timely.util.AndroidAlarmManager", ch.garsavel.timely.time.TimerManager.class);
    analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", ch.garsavel.timely.time.TimerManager.class);
    wakelockManagerBinding = (Binding<WakelockManager>) linker.requestBinding("ch.garsavel.timely.wakelock.WakelockManager", ch.garsavel.timely.time.TimerManager.class);
    wakelockParkinglotBinding = (Binding<WakelockParkinglot>) linker.requestBinding("ch.garsavel.timely.wakelock.WakelockParkinglot", ch.garsavel.timely.time.TimerManager.class);
    userPrefsBinding = (Binding<UserSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.UserSharedPreferences", ch.garsavel.timely.time.TimerManager.class);
    loginManagerBinding = (Binding<LoginManager>) linker.requestBinding("ch.garsavel.timely.sync.LoginManager", ch.garsavel.timely.time.TimerManager.class);
    // Only WeakRegistry's members are wanted, and that superclass need not have any injected
    // fields.
    weakRegistryBinding = (Binding<WeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.WeakRegistry", ch.garsavel.timely.time.TimerManager.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These three feed the constructor call in get.
    getBindings.add(contextBinding);
    getBindings.add(alarmManagerBinding);
    getBindings.add(analyticsBinding);
    // These five are resolved only inside injectMembers, after construction.
    injectMembersBindings.add(wakelockManagerBinding);
    injectMembersBindings.add(wakelockParkinglotBinding);
    injectMembersBindings.add(userPrefsBinding);
    injectMembersBindings.add(loginManagerBinding);
    injectMembersBindings.add(weakRegistryBinding);
  }

  @Override
  public ch.garsavel.timely.time.TimerManager get() {
    // The argument order must match the constructor: Context, AndroidAlarmManager, Analytics.
    ch.garsavel.timely.time.TimerManager result = new ch.garsavel.timely.time.TimerManager(contextBinding.get(), alarmManagerBinding.get(), analyticsBinding.get());
    // Fields are injected right after construction; until then wakelockParkinglot, userPrefs and
    // loginManager are null.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ch.garsavel.timely.time.TimerManager object) {
    // The fields are package-private in the same package, so they can be assigned directly.
    object.wakelockManager = wakelockManagerBinding.get();
    object.wakelockParkinglot = wakelockParkinglotBinding.get();
    object.userPrefs = userPrefsBinding.get();
    object.loginManager = loginManagerBinding.get();
    weakRegistryBinding.injectMembers(object);
  }

}

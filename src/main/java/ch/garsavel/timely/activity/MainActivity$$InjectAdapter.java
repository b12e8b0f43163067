/*
 * Supplies MainActivity instances to a Dagger object graph and fills their injected fields.
 * attach() must run first. It asks the Linker for one binding per injected field, plus a
 * members-only binding for ExtendedBackgroundActivity, and stores them in the fields below.
 * getDependencies() reports all fifteen bindings as members-injection dependencies so the graph
 * can check them. get() builds a new activity and passes it to injectMembers(), which copies each
 * binding's value into the matching activity field and then lets the supertype binding fill the
 * inherited fields.
 */
package ch.garsavel.timely.activity;

import ch.garsavel.timely.alarm.TimezoneLocaleChangedReceiver;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.http.LimitedHttpTransport;
import ch.garsavel.timely.notification.LocalDeviceAddedHelper;
import ch.garsavel.timely.notification.UIMessageManager;
import ch.garsavel.timely.performance.PerformanceManager;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.sync.SyncListenerManager;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.util.SoloAnimationController;
import ch.garsavel.timely.view.ClockManager;
import ch.garsavel.timely.view.InstantListenerThemeChangeRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding represents an object in an object graph, and this binding is used to inject members into
 * instances of {@link ch.garsavel.timely.activity.MainActivity}.
 */
public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements MembersInjector<MainActivity>, Provider<MainActivity> {
  private Binding<LoginManager> loginManager;
  private Binding<DataManager> dataManager;
  private Binding<SyncScheduler> syncScheduler;
  private Binding<SyncListenerManager> syncListenerManager;
  private Binding<UserSharedPreferences> userPrefs;
  private Binding<UIMessageManager> uiMessageManager;
  private Binding<TimezoneLocaleChangedReceiver> timezoneLocaleChangedReceiver;
  private Binding<Analytics> analytics;
  private Binding<SoloAnimationController> soloAnimationController;
  private Binding<ClockManager> clockManager;
  private Binding<LocalDeviceAddedHelper> localDeviceAddedHelper;
  private Binding<InstantListenerThemeChangeRegistry> instantListenerThemeChangeRegistry;
  private Binding<PerformanceManager> performanceManager;
  private Binding<LimitedHttpTransport> limitedHttpTransport;
  /**
   * Used only to inject the fields declared in ExtendedBackgroundActivity, never to construct one.
   */
  private Binding<ExtendedBackgroundActivity> supertype;

  public MainActivity$$InjectAdapter() {
    // The first key names the provided type and the second, with the members/ prefix, names its
    // members injection. NOT_SINGLETON makes each get() build a new activity instead of reusing
    // one.
    super("ch.garsavel.timely.activity.MainActivity", "members/ch.garsavel.timely.activity.MainActivity", NOT_SINGLETON, MainActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time according to
   * their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is a fully qualified type name and must match a binding the graph can supply, or
    // linking fails. MainActivity.class is recorded as the class that requires it.
    loginManager = (Binding<LoginManager>) linker.requestBinding("ch.garsavel.timely.sync.LoginManager", MainActivity.class);
    dataManager = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", MainActivity.class);
    syncScheduler = (Binding<SyncScheduler>) linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler", MainActivity.class);
    syncListenerManager = (Binding<SyncListenerManager>) linker.requestBinding("ch.garsavel.timely.sync.SyncListenerManager", MainActivity.class);
    userPrefs = (Binding<UserSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.UserSharedPreferences", MainActivity.class);
    uiMessageManager = (Binding<UIMessageManager>) linker.requestBinding("ch.garsavel.timely.notification.UIMessageManager", MainActivity.class);
    timezoneLocaleChangedReceiver = (Binding<TimezoneLocaleChangedReceiver>) linker.requestBinding("ch.garsavel.timely.alarm.TimezoneLocaleChangedReceiver", MainActivity.class);
    analytics = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", MainActivity.class);
    soloAnimationController = (Binding<SoloAnimationController>) linker.requestBinding("ch.garsavel.timely.util.SoloAnimationController", MainActivity.class);
    clockManager = (Binding<ClockManager>) linker.requestBinding("ch.garsavel.timely.view.ClockManager", MainActivity.class);
    localDeviceAddedHelper = (Binding<LocalDeviceAddedHelper>) linker.requestBinding("ch.garsavel.timely.notification.LocalDeviceAddedHelper", MainActivity.class);
    instantListenerThemeChangeRegistry = (Binding<InstantListenerThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.InstantListenerThemeChangeRegistry", MainActivity.class);
    performanceManager = (Binding<PerformanceManager>) linker.requestBinding("ch.garsavel.timely.performance.PerformanceManager", MainActivity.class);
    limitedHttpTransport = (Binding<LimitedHttpTransport>) linker.requestBinding("ch.garsavel.timely.http.LimitedHttpTransport", MainActivity.class);
    // The two extra flags, mustHaveInjections=false and library=true, let the superclass be linked
    // for members injection even if it declares no injected fields.
    supertype = (Binding<ExtendedBackgroundActivity>) linker.requestBinding("members/ch.garsavel.timely.activity.ExtendedBackgroundActivity", MainActivity.class, false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical graphs.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members-injection set is filled because MainActivity is built with its no-argument
    // constructor, so there are no constructor dependencies to report.
    injectMembersBindings.add(loginManager);
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(syncScheduler);
    injectMembersBindings.add(syncListenerManager);
    injectMembersBindings.add(userPrefs);
    injectMembersBindings.add(uiMessageManager);
    injectMembersBindings.add(timezoneLocaleChangedReceiver);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(soloAnimationController);
    injectMembersBindings.add(clockManager);
    injectMembersBindings.add(localDeviceAddedHelper);
    injectMembersBindings.add(instantListenerThemeChangeRegistry);
    injectMembersBindings.add(performanceManager);
    injectMembersBindings.add(limitedHttpTransport);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the binding for {@code MainActivity}.
   */
  @Override
  public MainActivity get() {
    // A new instance is made on every call and then filled exactly as injectMembers() fills an
    // existing one.
    MainActivity result = new MainActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance, as well as any supertype
   * fields.
   */
  @Override
  public void injectMembers(MainActivity object) {
    // Each value comes from its own binding's get(), so whether an object is shared or newly made
    // depends on how that binding is scoped.
    object.loginManager = loginManager.get();
    object.dataManager = dataManager.get();
    object.syncScheduler = syncScheduler.get();
    object.syncListenerManager = syncListenerManager.get();
    object.userPrefs = userPrefs.get();
    object.uiMessageManager = uiMessageManager.get();
    object.timezoneLocaleChangedReceiver = timezoneLocaleChangedReceiver.get();
    object.analytics = analytics.get();
    object.soloAnimationController = soloAnimationController.get();
    object.clockManager = clockManager.get();
    object.localDeviceAddedHelper = localDeviceAddedHelper.get();
    object.instantListenerThemeChangeRegistry = instantListenerThemeChangeRegistry.get();
    object.performanceManager = performanceManager.get();
    object.limitedHttpTransport = limitedHttpTransport.get();
    // The inherited fields are filled last, after all of MainActivity's own fields.
    supertype.injectMembers(object);
  }

}

/*
 * Supplies SettingsFragment instances to the Dagger object graph and fills their @Inject fields.
 * attach() looks up one binding per injected field, plus the members binding of BaseFragment.
 * getDependencies() reports those bindings to the graph. get() and injectMembers() then read each
 * binding to set the fields. attach() has to run before get() or injectMembers(), since both
 * dereference the binding fields it assigns.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.performance.PerformanceManager;
import ch.garsavel.timely.preference.AllUsersSharedPreferences;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.view.BackgroundThemeChangeRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@code SettingsFragment} and injects its members.
 */
public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment>
implements MembersInjector<SettingsFragment>, Provider<SettingsFragment> {
  /**
   * Each of these fields holds the binding that attach() found for one injected field of
   * SettingsFragment, and stays null until attach() runs.
   */
  private Binding<DataManager> dataManagerBinding;
  private Binding<DataListenerManager> dataListenerManagerBinding;
  private Binding<AllUsersSharedPreferences> allUserPrefsBinding;
  private Binding<Analytics> analyticsBinding;
  private Binding<LoginManager> loginManagerBinding;
  private Binding<BackgroundThemeChangeRegistry> themeRegistryBinding;
  private Binding<PerformanceManager> performanceManagerBinding;
  /**
   * Fills the fields SettingsFragment inherits, keyed by BaseFragment's members rather than by a
   * provided type.
   */
  private Binding<BaseFragment> baseFragmentBinding;

  public SettingsFragment$$InjectAdapter() {
    // The first key serves requests for the type itself and the second serves members-only
    // injection; false makes the binding non-singleton, so each get() builds a new fragment.
    super("ch.garsavel.timely.fragment.SettingsFragment", "members/ch.garsavel.timely.fragment.SettingsFragment", false, SettingsFragment.class);
  }

  /**
   * Requests the bindings of all injected members from the {@code Linker}.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    dataManagerBinding = (Binding<DataManager>) linker.requestBinding(
        "ch.garsavel.timely.data.DataManager", SettingsFragment.class);
    dataListenerManagerBinding = (Binding<DataListenerManager>) linker.requestBinding(
        "ch.garsavel.timely.data.DataListenerManager", SettingsFragment.class);
    allUserPrefsBinding = (Binding<AllUsersSharedPreferences>) linker.requestBinding(
        "ch.garsavel.timely.preference.AllUsersSharedPreferences", SettingsFragment.class);
    analyticsBinding = (Binding<Analytics>) linker.requestBinding(
        "ch.garsavel.timely.analytics.Analytics", SettingsFragment.class);
    loginManagerBinding = (Binding<LoginManager>) linker.requestBinding(
        "ch.garsavel.timely.sync.LoginManager", SettingsFragment.class);
    themeRegistryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding(
        "ch.garsavel.timely.view.BackgroundThemeChangeRegistry", SettingsFragment.class);
    performanceManagerBinding = (Binding<PerformanceManager>) linker.requestBinding(
        "ch.garsavel.timely.performance.PerformanceManager", SettingsFragment.class);
    // The false flag lets this request succeed even when BaseFragment declares no injected members
    // of its own.
    baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding(
        "members/ch.garsavel.timely.fragment.BaseFragment", SettingsFragment.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Every binding counts as a member-injection dependency; getBindings stays empty because the
    // fragment is built with its no-argument constructor.
    injectMembersBindings.add(dataManagerBinding);
    injectMembersBindings.add(dataListenerManagerBinding);
    injectMembersBindings.add(allUserPrefsBinding);
    injectMembersBindings.add(analyticsBinding);
    injectMembersBindings.add(loginManagerBinding);
    injectMembersBindings.add(themeRegistryBinding);
    injectMembersBindings.add(performanceManagerBinding);
    injectMembersBindings.add(baseFragmentBinding);
  }

  @Override
  public SettingsFragment get() {
    SettingsFragment result = new SettingsFragment();
    // Construction and injection are separate steps, so a fragment created elsewhere can be filled
    // through injectMembers() alone.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsFragment object) {
    object.dataManager = dataManagerBinding.get();
    object.dataListenerManager = dataListenerManagerBinding.get();
    object.allUserPrefs = allUserPrefsBinding.get();
    object.analytics = analyticsBinding.get();
    object.loginManager = loginManagerBinding.get();
    object.backgroundThemeChangeRegistry = themeRegistryBinding.get();
    object.performanceManager = performanceManagerBinding.get();
    // The subclass fields are set first; the BaseFragment members binding then fills the inherited
    // fields on the same object.
    baseFragmentBinding.injectMembers(object);
  }
}

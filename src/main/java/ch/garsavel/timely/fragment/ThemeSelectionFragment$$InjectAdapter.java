/*
 * Dagger binding that creates ThemeSelectionFragment instances and fills their @Inject fields.
 * attach must run first, because every binding field stays null until the linker resolves it.
 * getDependencies then reports all six bindings to the graph. get builds a fragment with the
 * no-argument constructor and hands it to injectMembers. injectMembers sets the five fragment
 * fields and then passes the same object to BaseFragment's members binding.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.util.ThemeRegistry;
import ch.garsavel.timely.view.InstantListenerThemeChangeRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A codegen for fields of ThemeSelectionFragment.
 */
public final class ThemeSelectionFragment$$InjectAdapter extends Binding<ThemeSelectionFragment> implements Provider<ThemeSelectionFragment>, MembersInjector<ThemeSelectionFragment> {
  private Binding<DataManager> dataManager;
  private Binding<DataListenerManager> dataListenerManager;
  private Binding<Analytics> analytics;
  private Binding<ThemeRegistry> themeRegistry;
  private Binding<InstantListenerThemeChangeRegistry> instantListenerThemeChangeRegistry;
  private Binding<BaseFragment> supertype;

  public ThemeSelectionFragment$$InjectAdapter() {
    // The arguments are the provide key, the "members/" key, false for not a singleton (so each
    // get() builds a new fragment), and the class that requires the binding.
    super("ch.garsavel.timely.fragment.ThemeSelectionFragment", "members/ch.garsavel.timely.fragment.ThemeSelectionFragment", false, ThemeSelectionFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified type name, and ThemeSelectionFragment.class is recorded as
    // the requester when a binding cannot be found.
    dataManager = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", ThemeSelectionFragment.class);
    dataListenerManager = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", ThemeSelectionFragment.class);
    analytics = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", ThemeSelectionFragment.class);
    themeRegistry = (Binding<ThemeRegistry>) linker.requestBinding("ch.garsavel.timely.util.ThemeRegistry", ThemeSelectionFragment.class);
    instantListenerThemeChangeRegistry = (Binding<InstantListenerThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.InstantListenerThemeChangeRegistry", ThemeSelectionFragment.class);
    // The "members/" key asks for BaseFragment's field injector rather than a provider of
    // BaseFragment instances, so this adapter does not build a second object.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/ch.garsavel.timely.fragment.BaseFragment", ThemeSelectionFragment.class, false, true);
  }

  /**
   * Used internally to obtain dependencies for direct injection constructors,
   * static injection providers, and injection listener callbacks.
   */
  @Override
  public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
    // Every binding goes into injectMembers and none into get, because the constructor takes no
    // arguments and all the dependencies are fields.
    injectMembers.add(dataManager);
    injectMembers.add(dataListenerManager);
    injectMembers.add(analytics);
    injectMembers.add(themeRegistry);
    injectMembers.add(instantListenerThemeChangeRegistry);
    injectMembers.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for {@code Provider<ThemeSelectionFragment>}.
   */
  @Override
  public ThemeSelectionFragment get() {
    // The object is built first and its fields are set afterwards, so the constructor cannot rely
    // on any injected field.
    ThemeSelectionFragment result = new ThemeSelectionFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<ThemeSelectionFragment>}.
   */
  @Override
  public void injectMembers(ThemeSelectionFragment object) {
    object.dataManager = dataManager.get();
    object.dataListenerManager = dataListenerManager.get();
    object.analytics = analytics.get();
    object.themeRegistry = themeRegistry.get();
    object.instantListenerThemeChangeRegistry = instantListenerThemeChangeRegistry.get();
    // The superclass's fields are filled after this class's own five fields.
    supertype.injectMembers(object);
  }

}

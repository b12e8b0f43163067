package ch.garsavel.timely.theme;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.util.ThemeRegistry;
import ch.garsavel.timely.view.BackgroundThemeChangeRegistry;
import ch.garsavel.timely.view.InstantListenerThemeChangeRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ThemeManager}.
 * Passes the dependencies to the
 * {@link ThemeManager#ThemeManager(ch.garsavel.timely.data.DataListenerManager)}
 * constructor and injects the fields of the created instance.
 */
public final class ThemeManager$$InjectAdapter extends Binding<ThemeManager> implements MembersInjector<ThemeManager>, Provider<ThemeManager> {
  private Binding<DataListenerManager> dataListenerManagerBinding;
  private Binding<DataManager> dataManagerBinding;
  private Binding<ThemeCache> themeCacheBinding;
  private Binding<ThemeRegistry> themeRegistryBinding;
  private Binding<BackgroundThemeChangeRegistry> changeRegistryBinding;
  private Binding<InstantListenerThemeChangeRegistry> instantChangeRegistryBinding;
  private Binding<Analytics> analyticsBinding;

  /**
   * Creates a non-singleton binding for {@link ThemeManager}.
   */
  public ThemeManager$$InjectAdapter() {
    // Not a singleton. Each get() builds a new ThemeManager, which registers itself as a data
    // listener in its constructor.
    super("ch.garsavel.timely.theme.ThemeManager", "members/ch.garsavel.timely.theme.ThemeManager", /* singleton */ false, ThemeManager.class);
  }

  /**
   * Links the dependencies.
   * Requests the bindings of the constructor argument and the injected fields from the Linker.
   */
  @Override public void attach(Linker linker) {
    // DataListenerManager is the constructor argument. All other bindings are for injected fields.
    dataListenerManagerBinding = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", ThemeManager.class);
    dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", ThemeManager.class);
    themeCacheBinding = (Binding<ThemeCache>) linker.requestBinding("ch.garsavel.timely.theme.ThemeCache", ThemeManager.class);
    themeRegistryBinding = (Binding<ThemeRegistry>) linker.requestBinding("ch.garsavel.timely.util.ThemeRegistry", ThemeManager.class);
    changeRegistryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.BackgroundThemeChangeRegistry", ThemeManager.class);
    instantChangeRegistryBinding = (Binding<InstantListenerThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.InstantListenerThemeChangeRegistry", ThemeManager.class);
    analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", ThemeManager.class);
  }

  /**
   * Adds the dependencies of the
   * {@link ThemeManager#ThemeManager(ch.garsavel.timely.data.DataListenerManager)} constructor
   * and of the injected fields.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The constructor argument goes in getBindings, and field dependencies go in
    // injectMembersBindings.
    getBindings.add(dataListenerManagerBinding);
    injectMembersBindings.add(dataManagerBinding);
    injectMembersBindings.add(themeCacheBinding);
    injectMembersBindings.add(themeRegistryBinding);
    injectMembersBindings.add(changeRegistryBinding);
    injectMembersBindings.add(instantChangeRegistryBinding);
    injectMembersBindings.add(analyticsBinding);
  }

  /**
   * Returns the fully injected instance.
   *
   * @see javax.inject.Provider#get()
   */
  @Override public ThemeManager get() {
    // The constructor, and with it the listener registration, runs before any field is injected.
    ThemeManager result = new ThemeManager(dataListenerManagerBinding.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects the injectable fields of {@code object}.
   *
   * @param object the target on which to inject fields. Not null.
   */
  @Override public void injectMembers(ThemeManager object) {
      // Field names must match the @Inject fields of ThemeManager; the constructor reads none of
      // them.
      object.dataManager = dataManagerBinding.get();
      object.themeCache = themeCacheBinding.get();
      object.themeRegistry = themeRegistryBinding.get();
      object.themeChangeRegistry = changeRegistryBinding.get();
      object.instantListenerThemeChangeRegistry = instantChangeRegistryBinding.get();
      object.analytics = analyticsBinding.get();
  }
}

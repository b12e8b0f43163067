package ch.garsavel.timely.theme;

import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.util.ThemeRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ThemeCache}.
 * Creates instances with the {@link ThemeCache#ThemeCache()} constructor
 * and injects their fields.
 */
public final class ThemeCache$$InjectAdapter extends Binding<ThemeCache> implements MembersInjector<ThemeCache>, Provider<ThemeCache> {
  private Binding<DataManager> dataManagerBinding;
  private Binding<ThemeRegistry> themeRegistryBinding;

  /**
   * Creates a singleton binding for {@link ThemeCache}.
   */
  public ThemeCache$$InjectAdapter() {
    // Singleton flag true matches @Singleton, so get() is called once per graph.
    super("ch.garsavel.timely.theme.ThemeCache", "members/ch.garsavel.timely.theme.ThemeCache", /* singleton */ true, ThemeCache.class);
  }

  /**
   * Links the dependencies.
   * Requests the bindings of the injected fields from the Linker.
   */
  @Override public void attach(Linker linker) {
    // Keys are the fully qualified type names of the injected fields.
    dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", ThemeCache.class);
    themeRegistryBinding = (Binding<ThemeRegistry>) linker.requestBinding("ch.garsavel.timely.util.ThemeRegistry", ThemeCache.class);
  }

  /**
   * Adds the dependencies of the injected fields.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are field injections; the no-argument constructor needs no bindings in getBindings.
    injectMembersBindings.add(dataManagerBinding);
    injectMembersBindings.add(themeRegistryBinding);
  }

  /**
   * Returns the fully injected instance.
   *
   * @see javax.inject.Provider#get()
   */
  @Override public ThemeCache get() {
    // The constructor runs the field initializers, including the Handler, so get() must run on a
    // Looper thread. dataManager and themeRegistry stay null until injectMembers.
    ThemeCache result = new ThemeCache();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the injectable fields of {@code object}.
   *
   * @param object the target on which to inject fields. Not null.
   */
  @Override public void injectMembers(ThemeCache object) {
      object.dataManager = dataManagerBinding.get();
    object.themeRegistry = themeRegistryBinding.get();
  }
}

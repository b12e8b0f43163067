package ch.garsavel.timely.view;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of {@code @Inject}-annotations in TabViewTablet.
 */
public final class TabViewTablet$$InjectAdapter extends Binding<TabViewTablet> implements MembersInjector<TabViewTablet> {
  private Binding<BackgroundThemeChangeRegistry> registryBinding;
  private Binding<TabViewBase> baseBinding;

  public TabViewTablet$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.view.TabViewTablet", NOT_SINGLETON, TabViewTablet.class);
  }

  /**
   * Used internally to link bindings/providers together.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    registryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.BackgroundThemeChangeRegistry", TabViewTablet.class);
    // Chains to the TabViewBase members binding so that fields declared in the base class are
    // injected too.
    baseBinding = (Binding<TabViewBase>) linker.requestBinding("members/ch.garsavel.timely.view.TabViewBase", TabViewTablet.class, false, true);
  }

  /**
   * Used internally to collect dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    // Both are reported as members-injection dependencies so the linker resolves them before
    // injectMembers runs.
    injectMembersBindings.add(registryBinding);
    injectMembersBindings.add(baseBinding);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override public void injectMembers(TabViewTablet object) {
    // This sets the class's own field first and then runs the base class injections on the same
    // object.
    object.themeChangeRegistry = registryBinding.get();
    baseBinding.injectMembers(object);
  }
}

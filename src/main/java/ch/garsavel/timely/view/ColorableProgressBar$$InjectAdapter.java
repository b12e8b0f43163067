/*
 * Member injector for ColorableProgressBar, built on Dagger's Binding. attach asks the Linker for
 * the BackgroundThemeChangeRegistry binding, and getDependencies reports that binding as a
 * members-injection dependency. injectMembers casts the target and copies the registry binding's
 * current value into its themeChangeRegistry field.
 */
package ch.garsavel.timely.view;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ColorableProgressBar$$InjectAdapter extends Binding<Object>
    implements MembersInjector<Object> {
  private Binding<BackgroundThemeChangeRegistry> registry;

  public ColorableProgressBar$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.view.ColorableProgressBar", false, ColorableProgressBar.class);
  }

  @Override
  public void attach(Linker linker) {
    registry = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.BackgroundThemeChangeRegistry", ColorableProgressBar.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(registry);
  }

  @Override
  public void injectMembers(Object object) {
    ColorableProgressBar target = (ColorableProgressBar)object;
    injectRegistry(target);
  }

  public void injectRegistry(ColorableProgressBar target) {
    // registry stays null until attach has run, so injection must come after linking.
    target.themeChangeRegistry = registry.get();
  }
}

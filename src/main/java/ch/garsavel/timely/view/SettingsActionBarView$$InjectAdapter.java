/*
 * Dagger members-injection binding for SettingsActionBarView. attach asks the linker for two
 * bindings: the registry and the members binding of InjectableFramelayout. getDependencies reports
 * both as members-injection dependencies. injectMembers sets the view's registry field and then
 * passes the same object to the supertype binding.
 */
package ch.garsavel.timely.view;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SettingsActionBarView$$InjectAdapter extends Binding<SettingsActionBarView> implements MembersInjector<SettingsActionBarView> {
  private Binding<BackgroundThemeChangeRegistry> backgroundThemeChangeRegistry;
  private Binding<InjectableFramelayout> supertype;

  public SettingsActionBarView$$InjectAdapter() {
    // The null provider key and the false singleton flag make this binding inject fields only; it
    // never constructs a view.
    super(null, "members/ch.garsavel.timely.view.SettingsActionBarView", false, SettingsActionBarView.class);
  }

  @Override public void attach(Linker linker) {
    backgroundThemeChangeRegistry = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.BackgroundThemeChangeRegistry", SettingsActionBarView.class);
    // Requests the parent class's members binding so that fields declared in InjectableFramelayout
    // get injected too.
    supertype = (Binding<InjectableFramelayout>) linker.requestBinding("members/ch.garsavel.timely.view.InjectableFramelayout", SettingsActionBarView.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(backgroundThemeChangeRegistry);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(SettingsActionBarView object) {
    object.backgroundThemeChangeRegistry = backgroundThemeChangeRegistry.get();
    // Runs after this class's own field is set, so one call fills the @Inject fields of both
    // classes.
    supertype.injectMembers(object);
  }
}

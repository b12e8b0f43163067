/*
 * Injects the dependencies of DoneCancelActionBarView through the Dagger runtime. attach asks the
 * Linker for the registry binding and for the parent class's members binding. getDependencies
 * reports both as members-injection dependencies, and injectMembers fills the registry field and
 * then runs the parent's own injections. attach must run before injectMembers, because both
 * bindings are null until then.
 */
package ch.garsavel.timely.view;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding to inject view dependencies defined in {@link DoneCancelActionBarView}.
 */
public final class DoneCancelActionBarView$$InjectAdapter extends Binding implements MembersInjector {
  private Binding<BackgroundThemeChangeRegistry> registryBinding;
  private Binding<InjectableAlphaLinearLayout> superClassBinding;

  public DoneCancelActionBarView$$InjectAdapter() {
    // A null provide key means this binding only injects into views that already exist and never
    // constructs one.
    super(null, "members/ch.garsavel.timely.view.DoneCancelActionBarView", false,
        DoneCancelActionBarView.class);
  }

  @Override
  public void attach(Linker linker) {
    registryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding(
        "ch.garsavel.timely.view.BackgroundThemeChangeRegistry", DoneCancelActionBarView.class);
    superClassBinding = (Binding<InjectableAlphaLinearLayout>) linker.requestBinding(
        "members/ch.garsavel.timely.view.InjectableAlphaLinearLayout",
        DoneCancelActionBarView.class, false, true);
  }

  @Override
  public void getDependencies(Set getBindings, Set injectMembersBindings) {
    injectMembersBindings.add(registryBinding);
    injectMembersBindings.add(superClassBinding);
  }

  @Override
  public void injectMembers(Object object) {
    injectMembers((DoneCancelActionBarView) object);
  }

  public void injectMembers(DoneCancelActionBarView object) {
    object.backgroundThemeChangeRegistry = registryBinding.get();
    superClassBinding.injectMembers(object);
  }
}

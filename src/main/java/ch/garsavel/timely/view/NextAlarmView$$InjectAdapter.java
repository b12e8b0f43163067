/*
 * Dagger binding that injects NextAlarmView's fields. attach asks the linker for the
 * BackgroundThemeChangeRegistry binding and for the members binding of the GeoSansLightTextView
 * supertype. injectMembers then sets registry from the first binding and lets the second inject
 * the inherited fields.
 */
package ch.garsavel.timely.view;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class NextAlarmView$$InjectAdapter extends Binding<NextAlarmView> implements MembersInjector<NextAlarmView> {
  private Binding<BackgroundThemeChangeRegistry> registryBinding;
  private Binding<GeoSansLightTextView> supertypeBinding;

  public NextAlarmView$$InjectAdapter() {
      // Only a members key is given and the provide key is null, so this binding injects into
      // existing views and does not create instances.
      super(null, "members/ch.garsavel.timely.view.NextAlarmView", false, NextAlarmView.class);
    }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
      registryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.BackgroundThemeChangeRegistry", NextAlarmView.class);
      supertypeBinding = (Binding<GeoSansLightTextView>) linker.requestBinding("members/ch.garsavel.timely.view.GeoSansLightTextView", NextAlarmView.class, false, true);
    }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Both bindings are listed as members-injection dependencies, so the graph links them before
      // injectMembers uses them.
      injectMembersBindings.add(registryBinding);
      injectMembersBindings.add(supertypeBinding);
    }

  @Override
  public void injectMembers(NextAlarmView object) {
      object.registry = registryBinding.get();
      // The supertype binding handles the fields declared in GeoSansLightTextView.
      supertypeBinding.injectMembers(object);
    }

}

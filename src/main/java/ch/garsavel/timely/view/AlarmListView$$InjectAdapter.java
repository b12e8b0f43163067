/*
 * Lets Dagger fill the registry field of an AlarmListView. attach looks up the
 * BackgroundThemeChangeRegistry binding by its key, getDependencies reports it as a
 * members-injection dependency, and injectMembers sets the field from it. attach must run first,
 * since registryBinding is null until then.
 */
package ch.garsavel.timely.view;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects the members of {@link AlarmListView}.
 */
public final class AlarmListView$$InjectAdapter extends Binding<AlarmListView>
    implements MembersInjector<AlarmListView> {
  private Binding<BackgroundThemeChangeRegistry> registryBinding;

  public AlarmListView$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.view.AlarmListView", false,
        ch.garsavel.timely.view.AlarmListView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    registryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding(
        "ch.garsavel.timely.view.BackgroundThemeChangeRegistry",
        AlarmListView.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(registryBinding);
  }

  @Override
  public void injectMembers(AlarmListView object) {
    object.registry = registryBinding.get();
  }
}

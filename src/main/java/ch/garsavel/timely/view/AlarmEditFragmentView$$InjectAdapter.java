/*
 * Dagger member injector for AlarmEditFragmentView. attach resolves the registry binding and the
 * members binding of the superclass InjectableViewGroup. injectMembers fills the registry field,
 * then lets the superclass binding inject its own fields into the same object.
 */
package ch.garsavel.timely.view;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AlarmEditFragmentView$$InjectAdapter extends Binding<AlarmEditFragmentView> implements MembersInjector<AlarmEditFragmentView> {
  private Binding<BackgroundThemeChangeRegistry> registry;
  private Binding<InjectableViewGroup> parent;

  public AlarmEditFragmentView$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.view.AlarmEditFragmentView", false, AlarmEditFragmentView.class);
  }

  @Override
  public void attach(Linker linker) {
    registry = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.BackgroundThemeChangeRegistry", AlarmEditFragmentView.class);
    // Requested as a library binding that need not have injections, so the superclass still links
    // if it has no injected fields.
    parent = (Binding<InjectableViewGroup>)linker.requestBinding("members/ch.garsavel.timely.view.InjectableViewGroup", AlarmEditFragmentView.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(registry);
    injectMembersBindings.add(parent);
  }

  @Override
  public void injectMembers(AlarmEditFragmentView object) {
    object.registry = registry.get();
    parent.injectMembers(object);
  }
}

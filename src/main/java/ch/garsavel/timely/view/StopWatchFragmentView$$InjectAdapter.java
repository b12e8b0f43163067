/*
 * Dagger member injection for StopWatchFragmentView. attach looks up a binding for
 * BackgroundThemeChangeRegistry and a members binding for the InjectableViewGroup superclass, and
 * getDependencies reports both as member-injection dependencies. injectMembers fills the registry
 * field and then lets the superclass binding inject its own members. attach must run before
 * injectMembers, since both binding fields stay null until then.
 */
package ch.garsavel.timely.view;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class StopWatchFragmentView$$InjectAdapter extends Binding<Object> implements MembersInjector<Object> {
  private Binding<BackgroundThemeChangeRegistry> registryBinding;
  private Binding<InjectableViewGroup> parentBinding;

  public StopWatchFragmentView$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.view.StopWatchFragmentView", false, StopWatchFragmentView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    registryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.BackgroundThemeChangeRegistry", StopWatchFragmentView.class);
    parentBinding = (Binding<InjectableViewGroup>) linker.requestBinding(
        "members/ch.garsavel.timely.view.InjectableViewGroup", StopWatchFragmentView.class,
        false, /* library */ true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(registryBinding);
    injectMembersBindings.add(parentBinding);
  }

  @Override
  public void injectMembers(Object object) {
    injectMembers((StopWatchFragmentView) object);
  }

  public void injectMembers(StopWatchFragmentView object) {
    object.backgroundThemeChangeRegistry = registryBinding.get();
    // Superclass members are injected through that class's own binding, so fields declared on
    // InjectableViewGroup are filled as well.
    parentBinding.injectMembers(object);
  }

}

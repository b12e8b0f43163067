/*
 * Dagger binding that fills the injected fields of TutorialSwipeView. attach resolves one binding
 * per dependency, getDependencies reports them to the graph, and inject reads their values into a
 * view. attach must run before injectMembers or inject, because the three binding fields stay null
 * until then.
 */
package ch.garsavel.timely.tutorial;

import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.view.BackgroundThemeChangeRegistry;
import ch.garsavel.timely.view.InjectableRelativeLayout;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TutorialSwipeView$$InjectAdapter extends Binding<TutorialSwipeView>
    implements MembersInjector<TutorialSwipeView> {

  @Override
  public void injectMembers(TutorialSwipeView object) {
    inject(object);
  }
  private Binding<BackgroundThemeChangeRegistry> registryBinding;
  private Binding<Cache> cacheBinding;
  private Binding<InjectableRelativeLayout> viewBinding;

  public TutorialSwipeView$$InjectAdapter() {
    // The null provide key and the "members/" key make this a members-only binding, and false
    // marks it as not a singleton.
    super(null, "members/ch.garsavel.timely.tutorial.TutorialSwipeView", false, TutorialSwipeView.class);
  }

  @Override
  public void attach(Linker linker) {
    registryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding(
        "ch.garsavel.timely.view.BackgroundThemeChangeRegistry", TutorialSwipeView.class);
    cacheBinding = (Binding<Cache>) linker.requestBinding(
        "ch.garsavel.timely.cache.Cache", TutorialSwipeView.class);
    // The "members/" key asks for the superclass's own member injection, so fields declared in
    // InjectableRelativeLayout are filled as well.
    viewBinding = (Binding<InjectableRelativeLayout>) linker.requestBinding(
        "members/ch.garsavel.timely.view.InjectableRelativeLayout", TutorialSwipeView.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(registryBinding);
    injectMembersBindings.add(cacheBinding);
    injectMembersBindings.add(viewBinding);
  }
  public void inject(TutorialSwipeView object) {
    object.registry = registryBinding.get();
    object.cache = cacheBinding.get();
    // The superclass's members are injected after this class's two fields have been set.
    viewBinding.injectMembers(object);
  }
}

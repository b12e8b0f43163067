/*
 * Supplies field injection for the tutorial tap view. attach resolves three bindings from the
 * linker, and getDependencies reports them. injectMembers reads the registry and cache into the
 * view's fields, then hands the view to the superclass members binding. attach must run before
 * injectMembers, because the binding fields stay null until then.
 */
package ch.garsavel.timely.tutorial;

import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.view.BackgroundThemeChangeRegistry;
import ch.garsavel.timely.view.InjectableRelativeLayout;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TutorialTapView$$InjectAdapter extends Binding<TutorialTapView>
    implements MembersInjector<TutorialTapView> {

  private Binding<BackgroundThemeChangeRegistry> registryBinding;

  private Binding<Cache> cacheBinding;

  private Binding<InjectableRelativeLayout> viewBinding$;

  public TutorialTapView$$InjectAdapter() {
    // The null first key and the "members/" key make this a members-only binding, and false marks
    // it as not a singleton.
    super(null, "members/ch.garsavel.timely.tutorial.TutorialTapView", false,
        TutorialTapView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    registryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding(
        "ch.garsavel.timely.view.BackgroundThemeChangeRegistry",
        TutorialTapView.class);
    cacheBinding = (Binding<Cache>) linker.requestBinding("ch.garsavel.timely.cache.Cache",
        TutorialTapView.class);
    // The superclass is requested by its members key, so its own injected fields are filled by the
    // same injector.
    viewBinding$ = (Binding<InjectableRelativeLayout>) linker.requestBinding(
        "members/ch.garsavel.timely.view.InjectableRelativeLayout",
        TutorialTapView.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectable,
      Set<Binding<?>> dependencies) {
    dependencies.add(registryBinding);
    dependencies.add(cacheBinding);
    dependencies.add(viewBinding$);
  }

  @Override
  public void injectMembers(TutorialTapView object) {
    object.registry = registryBinding.get();
    object.cache = cacheBinding.get();
    // The superclass members are injected after this class's two fields.
    viewBinding$.injectMembers(object);
  }

}

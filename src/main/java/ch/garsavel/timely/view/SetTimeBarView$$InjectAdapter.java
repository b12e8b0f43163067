/*
 * Injects the three dependencies of SetTimeBarView (a cache, an AM/PM helper and an animation
 * controller) through Dagger's linker-based bindings. The linker must call attach first, which
 * looks up one binding per dependency key. getDependencies then reports those bindings as
 * members-injection dependencies. injectMembers and injectFields copy each binding's current value
 * into the view's package-private fields, so they need the bindings that attach set.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.util.AmPmHelper;
import ch.garsavel.timely.util.SoloAnimationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members
 */
public final class SetTimeBarView$$InjectAdapter extends Binding<Object> implements MembersInjector<Object> {
  private Binding<Cache> cacheBinding;
  private Binding<AmPmHelper> amPmHelperBinding;
  private Binding<SoloAnimationController> soloAnimationControllerBinding;

  @Override
  public void injectMembers(Object object) {
    injectFields((SetTimeBarView) object);
  }

  public SetTimeBarView$$InjectAdapter() {
    // The null provide key with a members key means this binding only fills the fields of an
    // existing SetTimeBarView rather than providing instances.
    super(null, "members/ch.garsavel.timely.view.SetTimeBarView", false, SetTimeBarView.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    cacheBinding = (Binding<Cache>) linker.requestBinding("ch.garsavel.timely.cache.Cache", SetTimeBarView.class);
    amPmHelperBinding = (Binding<AmPmHelper>) linker.requestBinding("ch.garsavel.timely.util.AmPmHelper", SetTimeBarView.class);
    soloAnimationControllerBinding = (Binding<SoloAnimationController>) linker.requestBinding("ch.garsavel.timely.util.SoloAnimationController", SetTimeBarView.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cacheBinding);
    injectMembersBindings.add(amPmHelperBinding);
    injectMembersBindings.add(soloAnimationControllerBinding);
  }

  public void injectFields(SetTimeBarView object) {
    object.cache = cacheBinding.get();
    object.amPmHelper = amPmHelperBinding.get();
    object.soloAnimationController = soloAnimationControllerBinding.get();
  }
}

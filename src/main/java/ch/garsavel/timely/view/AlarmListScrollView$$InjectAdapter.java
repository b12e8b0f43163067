/*
 * Dagger members-injection binding for AlarmListScrollView, with no provider of its own. attach
 * resolves a binding for SoloAnimationController and the members binding of ColorableScrollView.
 * getDependencies reports both as members-injection dependencies. injectMembers fills the view's
 * field and then hands the object to the parent binding. attach must run before injectMembers,
 * since both binding fields stay null until then.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.edgeeffect.ColorableScrollView;
import ch.garsavel.timely.util.SoloAnimationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding from {@link ch.garsavel.timely.util.SoloAnimationController} and
 * parent to {@link AlarmListScrollView}'s members.
 */
public final class AlarmListScrollView$$InjectAdapter extends Binding<AlarmListScrollView>
    implements MembersInjector<AlarmListScrollView> {
  private Binding<SoloAnimationController> soloAnimationController;
  private Binding<ColorableScrollView> parent;

  public AlarmListScrollView$$InjectAdapter() {
    // A null provide key means this binding can only inject an existing instance, never create
    // one; false marks it as not a singleton.
    super(null, "members/ch.garsavel.timely.view.AlarmListScrollView", false, AlarmListScrollView.class);
  }

  @Override
  public void attach(Linker linker) {
    soloAnimationController = (Binding<SoloAnimationController>) linker.requestBinding("ch.garsavel.timely.util.SoloAnimationController", AlarmListScrollView.class);
    // The "members/" key asks for ColorableScrollView's field injection only, not for a way to
    // build one.
    parent = (Binding<ColorableScrollView>) linker.requestBinding("members/ch.garsavel.timely.edgeeffect.ColorableScrollView", AlarmListScrollView.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(soloAnimationController);
    injectMembersBindings.add(parent);
  }

  @Override
  public void injectMembers(AlarmListScrollView object) {
    object.soloAnimationController = soloAnimationController.get();
    // The class's own field is set first, then injection continues up the class hierarchy.
    parent.injectMembers(object);
  }

}

/*
 * Dagger member injector for AlarmFragmentView: attach resolves the SoloAnimationController
 * binding, and injectMembers assigns its instance to the view's field.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.util.SoloAnimationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AlarmFragmentView$$InjectAdapter extends Binding<AlarmFragmentView> implements MembersInjector<AlarmFragmentView> {
  private Binding<SoloAnimationController> soloAnimationController;

  public AlarmFragmentView$$InjectAdapter() {
    // A null provide key means this adapter only injects fields and cannot construct the view.
    super(null, "members/ch.garsavel.timely.view.AlarmFragmentView", false, AlarmFragmentView.class);
  }

  @Override
  public void attach(Linker linker) {
    // No superclass members binding is requested, so injection covers this one field only.
    soloAnimationController = (Binding<SoloAnimationController>) linker.requestBinding("ch.garsavel.timely.util.SoloAnimationController", AlarmFragmentView.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(soloAnimationController);
  }

  @Override
  public void injectMembers(AlarmFragmentView object) {
    object.soloAnimationController = soloAnimationController.get();
  }
}

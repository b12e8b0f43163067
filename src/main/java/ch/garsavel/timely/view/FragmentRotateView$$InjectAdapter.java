/*
 * Dagger members binding for FragmentRotateView. attach resolves two bindings: Analytics, looked
 * up by its key, and the members binding of InjectableViewGroup. getDependencies reports both to
 * the graph. injectFields sets the analytics field and then runs the parent class's member
 * injection on the same object. The constructor passes a null provide key and only a members key,
 * so this binding injects an existing view and never creates one.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.analytics.Analytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FragmentRotateView$$InjectAdapter extends Binding<FragmentRotateView>
    implements MembersInjector<FragmentRotateView> {
  private Binding<Analytics> analyticsBinding;
  private Binding<InjectableViewGroup> injectableViewGroupBinding;

  @Override public void injectMembers(FragmentRotateView object) {
    injectFields(object);
  }

  public FragmentRotateView$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.view.FragmentRotateView", false, FragmentRotateView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", FragmentRotateView.class);
    injectableViewGroupBinding = (Binding<InjectableViewGroup>) linker.requestBinding("members/ch.garsavel.timely.view.InjectableViewGroup", FragmentRotateView.class, false, true);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void getDependencies(Set<Binding<?>> injectable, Set<Binding<?>> injectableMembers) {
    injectableMembers.add(analyticsBinding);
    injectableMembers.add(injectableViewGroupBinding);
  }

  public void injectFields(FragmentRotateView object) {
    object.analytics = analyticsBinding.get();
    // Parent-class fields are injected after this class's own field, through the superclass
    // members binding.
    injectableViewGroupBinding.injectMembers(object);
  }
}

/*
 * Injects the analytics field of a DismissBarHandleView through Dagger's binding runtime. attach
 * asks the linker for the Analytics binding and for InjectableFramelayout's members binding, and
 * getDependencies reports both. injectFields sets the field and then hands the same object to the
 * superclass binding. attach must run before injectFields, because both bindings stay null until
 * then.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.analytics.Analytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DismissBarHandleView$$InjectAdapter
    extends Binding<DismissBarHandleView>
    implements MembersInjector<DismissBarHandleView> {
  private Binding<Analytics> analyticsBinding;
  private Binding<InjectableFramelayout> parentBinding;

  @Override
  public void injectMembers(DismissBarHandleView object) {
    injectFields(object);
  }

  public DismissBarHandleView$$InjectAdapter() {
    // The first argument is null and the key is a "members/" key, so this binding can inject an
    // existing view but cannot create one.
    super(null, "members/ch.garsavel.timely.view.DismissBarHandleView", false, DismissBarHandleView.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", DismissBarHandleView.class);
    parentBinding = (Binding<InjectableFramelayout>) linker.requestBinding("members/ch.garsavel.timely.view.InjectableFramelayout", DismissBarHandleView.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
    injectBindings.add(analyticsBinding);
    injectBindings.add(parentBinding);
  }

  public void injectFields(DismissBarHandleView object) {
    object.analytics = analyticsBinding.get();

    // Runs after the own field is set, so members declared on InjectableFramelayout are injected
    // into the same object.
    parentBinding.injectMembers(object);
  }
}

/*
 * Dagger member injection for StopWatchLapView. attach resolves a FontUtil binding,
 * getDependencies reports it as a member-injection dependency, and injectMembers sets the view's
 * fontUtil field from it. attach must run before injectMembers, because the binding field is null
 * until then.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.util.FontUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class StopWatchLapView$$InjectAdapter extends Binding<Object> implements MembersInjector<Object> {
  private Binding<FontUtil> fontUtilBinding;

  public StopWatchLapView$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.view.StopWatchLapView", false, StopWatchLapView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    fontUtilBinding = (Binding<FontUtil>) linker.requestBinding("ch.garsavel.timely.util.FontUtil", StopWatchLapView.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(fontUtilBinding);
  }

  @Override
  public void injectMembers(Object object) {
    injectMembers((StopWatchLapView) object);
  }

  public void injectMembers(StopWatchLapView object) {
    // No superclass binding is requested, so fontUtil is the only field this adapter sets.
    object.fontUtil = fontUtilBinding.get();
  }

}

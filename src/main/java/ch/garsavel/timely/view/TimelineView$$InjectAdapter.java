/*
 * Dagger members-injection binding for TimelineView. attach resolves one binding per injected
 * field through the Linker, using the field type's class name as key. getDependencies reports
 * those three bindings as members-injection dependencies for graph checks, and injectMembers
 * writes each binding's value into the view's package-visible fields. attach has to run before
 * injectMembers, because the binding fields stay null until then.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.util.AmPmHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dependency injector adapter for the ch.garsavel.timely.view.TimelineView.
 *
 **/
public final class TimelineView$$InjectAdapter extends Binding<TimelineView>
    implements MembersInjector<TimelineView> {
  private Binding<BackgroundThemeChangeRegistry> backgroundThemeBinding;
  private Binding<Cache> cacheBinding;
  private Binding<AmPmHelper> amPmBinding;

  public TimelineView$$InjectAdapter() {
    // With no provide key and a members/ key, this binding only fills the fields of an existing
    // view and never constructs one.
    super(null, "members/ch.garsavel.timely.view.TimelineView", NOT_SINGLETON, TimelineView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   */
  @Override
  public void attach(Linker linker) {
    backgroundThemeBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.BackgroundThemeChangeRegistry", TimelineView.class);
    cacheBinding = (Binding<Cache>) linker.requestBinding("ch.garsavel.timely.cache.Cache", TimelineView.class);
    amPmBinding = (Binding<AmPmHelper>) linker.requestBinding("ch.garsavel.timely.util.AmPmHelper", TimelineView.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(backgroundThemeBinding);
    injectMembersBindings.add(cacheBinding);
    injectMembersBindings.add(amPmBinding);
  }

  /**
   * Injects any member fields annotated with this type.
   */
  @Override
  public void injectMembers(TimelineView object) {
    // TimelineView's constructor injects itself before it uses cache and amPmHelper, so these
    // assignments must be complete by then.
    object.backgroundThemeChangeRegistry = backgroundThemeBinding.get();
    object.cache = cacheBinding.get();
    object.amPmHelper = amPmBinding.get();
  }

}

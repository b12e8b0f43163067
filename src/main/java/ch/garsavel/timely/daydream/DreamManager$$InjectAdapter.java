/*
 * Lets the Dagger object graph create DreamManager objects and fill their four @Inject fields.
 * attach resolves the ThemeCache, ClockManager, NextAlarmChangedRegistry and NextAlarmManager
 * bindings by key and stores them in the fields below. getDependencies then hands them to the
 * graph. get and injectMembers only work once attach has run, because before that every binding
 * field is null.
 */
package ch.garsavel.timely.daydream;

import ch.garsavel.timely.theme.ThemeCache;
import ch.garsavel.timely.time.NextAlarmChangedRegistry;
import ch.garsavel.timely.time.NextAlarmManager;
import ch.garsavel.timely.view.ClockManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding that creates {@link DreamManager} instances and injects their members.
 */
public final class DreamManager$$InjectAdapter extends Binding<DreamManager> implements MembersInjector<DreamManager>, Provider<DreamManager> {
  private Binding<ThemeCache> themeCacheBinding;
  private Binding<ClockManager> clockManagerBinding;
  private Binding<NextAlarmChangedRegistry> registryBinding;
  private Binding<NextAlarmManager> nextAlarmBinding;

  public DreamManager$$InjectAdapter() {
    // NOT_SINGLETON means every get call returns a fresh DreamManager, so two callers of get never
    // share view state.
    super("ch.garsavel.timely.daydream.DreamManager", "members/ch.garsavel.timely.daydream.DreamManager", NOT_SINGLETON, DreamManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    themeCacheBinding = (Binding<ThemeCache>)linker.requestBinding("ch.garsavel.timely.theme.ThemeCache", DreamManager.class);
    clockManagerBinding = (Binding<ClockManager>)linker.requestBinding("ch.garsavel.timely.view.ClockManager", DreamManager.class);
    registryBinding = (Binding<NextAlarmChangedRegistry>)linker.requestBinding("ch.garsavel.timely.time.NextAlarmChangedRegistry", DreamManager.class);
    nextAlarmBinding = (Binding<NextAlarmManager>)linker.requestBinding("ch.garsavel.timely.time.NextAlarmManager", DreamManager.class);
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These go in the members set only, since the no-argument constructor takes nothing from the
    // graph.
    injectMembersBindings.add(themeCacheBinding);
    injectMembersBindings.add(clockManagerBinding);
    injectMembersBindings.add(registryBinding);
    injectMembersBindings.add(nextAlarmBinding);
  }

  /**
   * Creates a new instance and injects its members.
   */
  @Override public DreamManager get() {
    DreamManager result = new DreamManager();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code @Inject} annotated fields of the given instance.
   */
  @Override public void injectMembers(DreamManager object) {
    // Each binding's get may return a shared or a new object, depending on how that type is bound.
    object.themeCache = themeCacheBinding.get();
    object.clockManager = clockManagerBinding.get();
    object.nextAlarmChangedRegistry = registryBinding.get();
    object.nextAlarmManager = nextAlarmBinding.get();
  }

}

package ch.garsavel.timely.sync;

import ch.garsavel.timely.util.LockedWeakRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding Binding<T>} implementation which injects
 * the annotated fields in objects of type
 * {@code SyncListenerManager}.
 *
 * @see ch.garsavel.timely.sync.SyncListenerManager
 *     SyncListenerManager
 */
public final class SyncListenerManager$$InjectAdapter extends Binding<SyncListenerManager>
    implements MembersInjector<SyncListenerManager>, Provider<SyncListenerManager> {
  /**
   * This is the members binding of the superclass, so fields declared on LockedWeakRegistry get
   * filled on this subclass.
   */
  private Binding<LockedWeakRegistry> registryTypeBinding;

  public SyncListenerManager$$InjectAdapter() {
    super("ch.garsavel.timely.sync.SyncListenerManager", "members/ch.garsavel.timely.sync.SyncListenerManager", IS_SINGLETON, SyncListenerManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The "members/" key asks only for field injection, so no LockedWeakRegistry instance is
    // built.
    registryTypeBinding = (Binding<LockedWeakRegistry>)linker.requestBinding("members/ch.garsavel.timely.util.LockedWeakRegistry", SyncListenerManager.class, false, true);
  }

  /**
   * Used internally to obtain dependencies for an injected class.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(registryTypeBinding);
  }

  @Override
  public SyncListenerManager get() {
    SyncListenerManager result = new SyncListenerManager();
    // Fields are injected right after construction, before the instance is returned.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SyncListenerManager object) {
    // All field injection is passed to the superclass binding, since SyncListenerManager declares
    // no injected fields of its own.
    registryTypeBinding.injectMembers(object);
  }

}

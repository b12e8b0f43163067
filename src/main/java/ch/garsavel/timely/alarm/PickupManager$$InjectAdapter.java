package ch.garsavel.timely.alarm;

import android.content.Context;

import ch.garsavel.timely.broadcast.BroadcastManager;
import ch.garsavel.timely.util.LockedWeakRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding is a collection of information about how to inject the {@code members}
 * and {@code parameters} for a Key.
 */
public final class PickupManager$$InjectAdapter extends Binding<PickupManager> implements Provider<PickupManager>, MembersInjector<PickupManager> {
  private Binding<Context> contextBinding;
  private Binding<BroadcastManager> broadcastManagerBinding;
  private Binding<LockedWeakRegistry> lockedRegistryBinding;

  public PickupManager$$InjectAdapter() {
    super("ch.garsavel.timely.alarm.PickupManager", "members/ch.garsavel.timely.alarm.PickupManager", true, PickupManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", PickupManager.class);
    broadcastManagerBinding = (Binding<BroadcastManager>) linker.requestBinding("ch.garsavel.timely.broadcast.BroadcastManager", PickupManager.class);
    // The superclass is reached through its members key. With library true and mustHaveInjections
    // false, linking succeeds even if LockedWeakRegistry declares no @Inject fields.
    lockedRegistryBinding = (Binding<LockedWeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.LockedWeakRegistry", PickupManager.class, /* mustHaveInjections */ false, /* library */ true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
    getBindings.add(broadcastManagerBinding);
    // Context and BroadcastManager are constructor dependencies. The superclass is a
    // members-injection dependency only.
    injectMembersBindings.add(lockedRegistryBinding);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<PickupManager>}.
   */
  @Override
  public PickupManager get() {
    // The constructor receives its two dependencies, then superclass members are injected before
    // the instance is returned.
    PickupManager result = new PickupManager(contextBinding.get(), broadcastManagerBinding.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<PickupManager>}.
   */
  @Override
  public void injectMembers(PickupManager object) {
    lockedRegistryBinding.injectMembers(object);
  }

}

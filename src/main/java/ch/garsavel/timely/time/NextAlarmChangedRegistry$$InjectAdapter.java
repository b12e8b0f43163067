/*
 * Dagger binding that builds NextAlarmChangedRegistry with its no-argument constructor and then
 * hands member injection to the binding for its WeakRegistry superclass. attach resolves that
 * superclass binding, getDependencies reports it so the graph can be validated, and get constructs
 * and injects. attach must run before get or injectMembers, because weakRegistryBinding stays null
 * until then.
 */
package ch.garsavel.timely.time;

import ch.garsavel.timely.util.WeakRegistry;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.time.NextAlarmChangedRegistry}
 */
public final class NextAlarmChangedRegistry$$InjectAdapter extends Binding<ch.garsavel.timely.time.NextAlarmChangedRegistry> implements dagger.MembersInjector<ch.garsavel.timely.time.NextAlarmChangedRegistry>, Provider<ch.garsavel.timely.time.NextAlarmChangedRegistry> {
  private Binding<WeakRegistry> weakRegistryBinding;

  public NextAlarmChangedRegistry$$InjectAdapter() {
    // The third argument marks the binding as a singleton, matching the @Singleton annotation on
    // the class, so the graph keeps one shared instance.
    super("ch.garsavel.timely.time.NextAlarmChangedRegistry", "members/ch.garsavel.timely.time.NextAlarmChangedRegistry", true, ch.garsavel.timely.time.NextAlarmChangedRegistry.class);
  }

  @Override
  public void attach(Linker linker) {
    // The members key asks only for the superclass's field injection, not a provider for
    // WeakRegistry, since the superclass is never built on its own here.
    weakRegistryBinding = (Binding<WeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.WeakRegistry", ch.garsavel.timely.time.NextAlarmChangedRegistry.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(weakRegistryBinding);
  }

  @Override
  public ch.garsavel.timely.time.NextAlarmChangedRegistry get() {
    ch.garsavel.timely.time.NextAlarmChangedRegistry result = new ch.garsavel.timely.time.NextAlarmChangedRegistry();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ch.garsavel.timely.time.NextAlarmChangedRegistry object) {
    weakRegistryBinding.injectMembers(object);
  }

}

/*
 * Dagger binding for LocalDeviceAddedRegistry, which has no fields of its own. get calls the
 * no-arg constructor, then injectMembers, which only delegates to WeakRegistry's members injector
 * for inherited fields. The true flag marks it singleton-scoped.
 */
package ch.garsavel.timely.alarm;

import ch.garsavel.timely.util.WeakRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of members/constructor dependencies for {@link ch.garsavel.timely.alarm.LocalDeviceAddedRegistry}.
 */
public final class LocalDeviceAddedRegistry$$InjectAdapter extends Binding<LocalDeviceAddedRegistry> implements Provider<LocalDeviceAddedRegistry>, MembersInjector<LocalDeviceAddedRegistry> {
  private Binding<WeakRegistry> weakRegistryBinding;

  public LocalDeviceAddedRegistry$$InjectAdapter() {
    super("ch.garsavel.timely.alarm.LocalDeviceAddedRegistry", "members/ch.garsavel.timely.alarm.LocalDeviceAddedRegistry", true, LocalDeviceAddedRegistry.class);
  }

  @Override
  public void attach(Linker linker) {
    // false lets linking succeed even if WeakRegistry declares no @Inject fields.
    weakRegistryBinding = (Binding<WeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.WeakRegistry", LocalDeviceAddedRegistry.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // WeakRegistry's injector is the only dependency, because the constructor takes nothing.
    injectMembersBindings.add(weakRegistryBinding);
  }

  @Override
  public LocalDeviceAddedRegistry get() {
    LocalDeviceAddedRegistry result = new LocalDeviceAddedRegistry();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LocalDeviceAddedRegistry object) {
    weakRegistryBinding.injectMembers(object);
  }

}

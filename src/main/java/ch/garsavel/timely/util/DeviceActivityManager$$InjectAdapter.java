/*
 * Supplies DeviceActivityManager objects to the Dagger graph. attach asks the linker for the
 * Context binding, getDependencies lists it as a constructor dependency, and get creates a
 * DeviceActivityManager from the resolved Context. Because get reads the binding stored by attach,
 * attach must run first.
 */
package ch.garsavel.timely.util;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.util.DeviceActivityManager}.
 */
public final class DeviceActivityManager$$InjectAdapter extends Binding<DeviceActivityManager> implements Provider<DeviceActivityManager> {
  private Binding<Context> contextBinding;

  @SuppressWarnings("unchecked")
  public DeviceActivityManager$$InjectAdapter() {
    super("ch.garsavel.timely.util.DeviceActivityManager", "members/ch.garsavel.timely.util.DeviceActivityManager", true, DeviceActivityManager.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", DeviceActivityManager.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
  }

  @Override public DeviceActivityManager get() {
    return new DeviceActivityManager(contextBinding.get());
  }

}

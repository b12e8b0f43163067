/*
 * Supplies CloudStateChangedRegistry objects. get calls the no-argument constructor and then
 * injectMembers, which hands the object to the WeakRegistry members binding so that binding can
 * fill any injected superclass fields. No constructor dependencies are reported; the superclass
 * binding appears only in the members-injection set. attach must run first, because get and
 * injectMembers both use the binding it stores.
 */
package ch.garsavel.timely.util;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.util.CloudStateChangedRegistry}.
 */
public final class CloudStateChangedRegistry$$InjectAdapter
        extends Binding<CloudStateChangedRegistry> implements Provider<CloudStateChangedRegistry>, MembersInjector<CloudStateChangedRegistry> {
  private Binding<WeakRegistry> weakRegistryBinding;

  @SuppressWarnings("unchecked")
  public CloudStateChangedRegistry$$InjectAdapter() {
    super("ch.garsavel.timely.util.CloudStateChangedRegistry", "members/ch.garsavel.timely.util.CloudStateChangedRegistry", true, CloudStateChangedRegistry.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // The binding is requested under the members/ key, so it injects fields into an object that
    // already exists instead of creating one.
    weakRegistryBinding = (Binding<WeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.WeakRegistry", CloudStateChangedRegistry.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(weakRegistryBinding);
  }

  @Override public CloudStateChangedRegistry get() {
    CloudStateChangedRegistry result = new CloudStateChangedRegistry();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(CloudStateChangedRegistry object) {
    weakRegistryBinding.injectMembers(object);
  }

}

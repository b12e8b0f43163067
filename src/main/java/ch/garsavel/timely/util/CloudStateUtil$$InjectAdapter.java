/*
 * Supplies CloudStateUtil objects. get builds one with the no-argument constructor and then fills
 * the package-private fields userPrefs and cloudStateChangedRegistry from their bindings. Both
 * bindings are listed as members-injection dependencies, not constructor ones, because they are
 * set after construction. attach must run before get or injectMembers, because both read the
 * bindings it stores.
 */
package ch.garsavel.timely.util;

import ch.garsavel.timely.preference.UserSharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.util.CloudStateUtil}.
 */
public final class CloudStateUtil$$InjectAdapter extends Binding<CloudStateUtil> implements Provider<CloudStateUtil>, MembersInjector<CloudStateUtil> {
  private Binding<UserSharedPreferences> userPrefsBinding;
  private Binding<CloudStateChangedRegistry> registryBinding;

  @SuppressWarnings("unchecked")
  public CloudStateUtil$$InjectAdapter() {
    super("ch.garsavel.timely.util.CloudStateUtil", "members/ch.garsavel.timely.util.CloudStateUtil", true, CloudStateUtil.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    userPrefsBinding = (Binding<UserSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.UserSharedPreferences", CloudStateUtil.class);
    registryBinding = (Binding<CloudStateChangedRegistry>) linker.requestBinding("ch.garsavel.timely.util.CloudStateChangedRegistry", CloudStateUtil.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userPrefsBinding);
    injectMembersBindings.add(registryBinding);
  }

  @Override public CloudStateUtil get() {
    CloudStateUtil result = new CloudStateUtil();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(CloudStateUtil object) {
    // These fields are assigned directly, so they must stay visible to this package in
    // CloudStateUtil.
    object.userPrefs = userPrefsBinding.get();
    object.cloudStateChangedRegistry = registryBinding.get();
  }

}

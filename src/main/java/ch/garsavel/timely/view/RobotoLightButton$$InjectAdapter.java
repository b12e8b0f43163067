/*
 * Dagger members injector that fills the cache field of a RobotoLightButton: attach resolves the
 * Cache binding by its key, getDependencies reports it, and injectMembers copies the binding's
 * value in.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.cache.Cache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class RobotoLightButton$$InjectAdapter extends Binding<RobotoLightButton> implements MembersInjector<RobotoLightButton> {
  private Binding<Cache> cacheBinding;

  public RobotoLightButton$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.view.RobotoLightButton", false, RobotoLightButton.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    cacheBinding = (Binding<Cache>) linker.requestBinding("ch.garsavel.timely.cache.Cache", RobotoLightButton.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cacheBinding);
  }

  @Override public void injectMembers(RobotoLightButton object) {
    // Needs attach to have run first, because until then cacheBinding is null and this line
    // throws.
    object.cache = cacheBinding.get();
  }
}

/*
 * Dagger members injector for UnderlinedSwitchView. attach resolves the Cache binding by key,
 * getDependencies lists it, and injectMembers assigns the cache field. No superclass members
 * binding is requested, so only this field is injected.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.cache.Cache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class UnderlinedSwitchView$$InjectAdapter extends Binding<UnderlinedSwitchView> implements MembersInjector<UnderlinedSwitchView> {
  private Binding<Cache> cacheBinding;

  public UnderlinedSwitchView$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.view.UnderlinedSwitchView", false, UnderlinedSwitchView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    cacheBinding = (Binding<Cache>) linker.requestBinding("ch.garsavel.timely.cache.Cache", UnderlinedSwitchView.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cacheBinding);
  }

  @Override
  public void injectMembers(UnderlinedSwitchView object) {
    // attach must have run first, or cacheBinding is still null here.
    object.cache = cacheBinding.get();
  }
}

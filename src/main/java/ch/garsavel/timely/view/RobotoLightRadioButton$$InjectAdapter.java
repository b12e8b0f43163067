/*
 * Dagger members injector for RobotoLightRadioButton: attach obtains the Cache binding from the
 * linker, getDependencies puts it in the member-injection set, and injectMembers copies its value
 * into the button's cache field.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.cache.Cache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class RobotoLightRadioButton$$InjectAdapter extends Binding<RobotoLightRadioButton> implements MembersInjector<RobotoLightRadioButton> {
  private Binding<Cache> cacheBinding;

  public RobotoLightRadioButton$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.view.RobotoLightRadioButton", false, RobotoLightRadioButton.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    cacheBinding = (Binding<Cache>) linker.requestBinding("ch.garsavel.timely.cache.Cache", RobotoLightRadioButton.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cacheBinding);
  }

  @Override public void injectMembers(RobotoLightRadioButton object) {
    // Requires an earlier attach call, since cacheBinding is null until then and this line would
    // throw.
    object.cache = cacheBinding.get();
  }
}

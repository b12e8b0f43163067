/*
 * Dagger members-injection binding for TimerSetupView. attach asks the linker for the Cache
 * binding, getDependencies reports it, and injectMembers copies its value into the view's cache
 * field. attach must run before injectMembers, because cacheBinding is null until then.
 */
package ch.garsavel.timely.stockclock;

import ch.garsavel.timely.cache.Cache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TimerSetupView$$InjectAdapter extends Binding<TimerSetupView> implements MembersInjector<TimerSetupView> {
  private Binding<Cache> cacheBinding;

  public TimerSetupView$$InjectAdapter() {
    // There is no provides key and the binding is not a singleton; the key names members injection
    // only.
    super(null, "members/ch.garsavel.timely.stockclock.TimerSetupView", false, TimerSetupView.class);
  }

  @Override public void attach(Linker linker) {
    cacheBinding = (Binding<Cache>)linker.requestBinding("ch.garsavel.timely.cache.Cache", TimerSetupView.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cacheBinding);
  }

  @Override public void injectMembers(TimerSetupView object) {
    object.cache = cacheBinding.get();
  }
}

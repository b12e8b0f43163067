/*
 * Dagger binding for TimezoneLocaleChangedRegistry. It constructs the registry with an AmPmHelper,
 * then has the WeakRegistry superclass binding inject that superclass's members. attach must run
 * before get or injectMembers, because both use the bindings it stores.
 */
package ch.garsavel.timely.alarm;

import ch.garsavel.timely.util.AmPmHelper;
import ch.garsavel.timely.util.WeakRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TimezoneLocaleChangedRegistry$$InjectAdapter extends Binding<TimezoneLocaleChangedRegistry>
        implements Provider<TimezoneLocaleChangedRegistry>, MembersInjector<TimezoneLocaleChangedRegistry> {
  private Binding<AmPmHelper> ampmHelper;
  private Binding<WeakRegistry<OnStopListener>> supertype;

  public TimezoneLocaleChangedRegistry$$InjectAdapter() {
    super("ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry", "members/ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry", true, TimezoneLocaleChangedRegistry.class);
  }

  public void attach(Linker linker) {
    ampmHelper = (Binding<AmPmHelper>)linker.requestBinding("ch.garsavel.timely.util.AmPmHelper", TimezoneLocaleChangedRegistry.class);
    // Requests the members binding of the WeakRegistry superclass, so only the superclass's field
    // injection is taken from it.
    supertype = (Binding<WeakRegistry<OnStopListener>>)linker.requestBinding("members/ch.garsavel.timely.util.WeakRegistry", TimezoneLocaleChangedRegistry.class, false, true);
  }

  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(ampmHelper);
    // The superclass binding goes into the members-injection set, since it only injects fields and
    // never builds an instance.
    injectMembersBindings.add(supertype);
  }

  public TimezoneLocaleChangedRegistry get() {
    TimezoneLocaleChangedRegistry result = new TimezoneLocaleChangedRegistry(ampmHelper.get());
    // Construction comes first and superclass injection second, so the returned registry has both
    // its constructor argument and its superclass members filled.
    supertype.injectMembers(result);
    return result;
  }

  public void injectMembers(TimezoneLocaleChangedRegistry object) {
    // Only the superclass's members are injected; the class's own field is set only through its
    // constructor.
    supertype.injectMembers(object);
  }
}

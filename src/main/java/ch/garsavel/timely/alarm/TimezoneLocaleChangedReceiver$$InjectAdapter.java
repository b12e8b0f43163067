/*
 * Dagger binding that builds TimezoneLocaleChangedReceiver around a TimezoneLocaleChangedRegistry
 * obtained from the linker. attach must run before get, since get reads the registry binding that
 * attach stores.
 */
package ch.garsavel.timely.alarm;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TimezoneLocaleChangedReceiver$$InjectAdapter extends Binding<TimezoneLocaleChangedReceiver>
    implements Provider<TimezoneLocaleChangedReceiver>
{
    private Binding<TimezoneLocaleChangedRegistry> registry;

    public TimezoneLocaleChangedReceiver$$InjectAdapter() {
        super("ch.garsavel.timely.alarm.TimezoneLocaleChangedReceiver", "members/ch.garsavel.timely.alarm.TimezoneLocaleChangedReceiver", true, ch.garsavel.timely.alarm.TimezoneLocaleChangedReceiver.class);
    }

    public void attach(Linker linker) {
        // Requests the registry binding by its key and names the receiver class as the requirer.
        registry = (Binding<TimezoneLocaleChangedRegistry>) linker.requestBinding("ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry", ch.garsavel.timely.alarm.TimezoneLocaleChangedReceiver.class);
    }

    public void getDependencies(Set bindings, Set injectMembersBindings) {
        // Reporting the registry lets Dagger link and check it together with this binding.
        bindings.add(registry);
    }

    public TimezoneLocaleChangedReceiver get() {
        // Each call constructs a new receiver around whatever the registry binding returns.
        TimezoneLocaleChangedReceiver result = new TimezoneLocaleChangedReceiver(registry.get());
        return  result;
    }
}

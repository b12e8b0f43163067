/*
 * Lets Dagger create TrialExpiredListenerRegistry as a singleton. The registry declares no
 * injected fields of its own, so injectMembers only delegates to the members binding of
 * WeakRegistry, which attach must resolve first.
 */
package ch.garsavel.timely.billing;

import ch.garsavel.timely.util.WeakRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TrialExpiredListenerRegistry$$InjectAdapter extends Binding<TrialExpiredListenerRegistry> implements Provider<TrialExpiredListenerRegistry>, MembersInjector<TrialExpiredListenerRegistry> {
    private Binding<WeakRegistry> supertype;

    public TrialExpiredListenerRegistry$$InjectAdapter() {
        // The true flag matches @Singleton, so one registry is shared by everyone who injects it.
        super("ch.garsavel.timely.billing.TrialExpiredListenerRegistry", "members/ch.garsavel.timely.billing.TrialExpiredListenerRegistry", true, TrialExpiredListenerRegistry.class);
    }

    @Override
    public void attach(Linker linker) {
        // Requested by its members key, so only WeakRegistry's field injection is reused.
        supertype = (Binding<WeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.WeakRegistry", TrialExpiredListenerRegistry.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectMembersBindings2) {
        injectMembersBindings2.add(supertype);
    }

    @Override
    public TrialExpiredListenerRegistry get() {
        TrialExpiredListenerRegistry result = new TrialExpiredListenerRegistry();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(TrialExpiredListenerRegistry object) {
        // Any fields WeakRegistry declares for injection are filled by this delegated call.
        supertype.injectMembers(object);
    }
}

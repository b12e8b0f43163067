/*
 * Lets Dagger create the @Singleton PerformanceLevelChangedRegistry. The class has no fields of
 * its own, so the only binding is the members injector for its WeakRegistry superclass.
 * newInstance constructs the registry and hands it to that injector. attach must run before get,
 * because registryBaseBinding is null until then.
 */
package ch.garsavel.timely.performance;

import ch.garsavel.timely.util.WeakRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to create instances of {@code PerformanceLevelChangedRegistry}.
 */
public final class PerformanceLevelChangedRegistry$$InjectAdapter extends Binding<PerformanceLevelChangedRegistry> implements MembersInjector<PerformanceLevelChangedRegistry>, Provider<PerformanceLevelChangedRegistry> {
    private Binding<WeakRegistry> registryBaseBinding;

    public PerformanceLevelChangedRegistry$$InjectAdapter() {
        super("ch.garsavel.timely.performance.PerformanceLevelChangedRegistry", "members/ch.garsavel.timely.performance.PerformanceLevelChangedRegistry", true, PerformanceLevelChangedRegistry.class);
    }

    @Override public void attach(Linker linker) {
        // The members/ key requests the superclass's field injector, not a provider of a
        // WeakRegistry.
        registryBaseBinding = (Binding<WeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.WeakRegistry", PerformanceLevelChangedRegistry.class, false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The only dependency is the superclass injector, listed under member injection because
        // nothing is passed to the constructor.
        injectMembersBindings.add(registryBaseBinding);
    }

    @Override public PerformanceLevelChangedRegistry get() {
        return newInstance();
    }

    public PerformanceLevelChangedRegistry newInstance() {
        PerformanceLevelChangedRegistry result = new PerformanceLevelChangedRegistry();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(PerformanceLevelChangedRegistry object) {
        // All injection is delegated, since the subclass declares no @Inject fields.
        registryBaseBinding.injectMembers(object);
    }
}

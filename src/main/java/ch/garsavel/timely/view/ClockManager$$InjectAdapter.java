/*
 * Dagger binding that builds ClockManager through its constructor. attach must run first: it asks
 * the linker for the ClockRegistry and DataManager bindings by key, and get then reads both to
 * call the constructor. getDependencies reports both as provision dependencies; there are no
 * member injections.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.registry.ClockRegistry;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code javax.inject.Provider}-binding for {@link ClockManager}
 */
public final class ClockManager$$InjectAdapter extends Binding<ClockManager> implements Provider<ClockManager> {
    private Binding<ClockRegistry> clockRegistryBinding;
    private Binding<DataManager> dataManagerBinding;

    public ClockManager$$InjectAdapter() {
        // Arguments are the provide key, the members key, false for not a singleton so each get
        // builds a new instance, and the class that requires the dependencies.
        super("ch.garsavel.timely.view.ClockManager", "members/ch.garsavel.timely.view.ClockManager", false, ClockManager.class);
    }

    @Override
    public void attach(Linker linker) {
        clockRegistryBinding = (Binding<ClockRegistry>) linker.requestBinding("ch.garsavel.timely.registry.ClockRegistry", ClockManager.class);
        dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", ClockManager.class);
    }

    @Override
    public ClockManager get() {
        return new ClockManager(clockRegistryBinding.get(), dataManagerBinding.get());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(clockRegistryBinding);
        getBindings.add(dataManagerBinding);
    }
}

/*
 * Lets Dagger build TimeManager. attach resolves the Context and WakelockManager bindings by their
 * key strings, and getDependencies reports both as constructor dependencies. get and newInstance
 * pass their current values into the constructor. attach must have run before get, since both
 * binding fields are null until then.
 */
package ch.garsavel.timely.ntpsync;

import android.content.Context;

import ch.garsavel.timely.wakelock.WakelockManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to create instances of {@code TimeManager}.
 */
public final class TimeManager$$InjectAdapter extends Binding<TimeManager> implements Provider<TimeManager> {
    private Binding<Context> contextBinding;
    private Binding<WakelockManager> wakelockManagerBinding;

    public TimeManager$$InjectAdapter() {
        // The arguments are the provide key, the members key, the singleton flag (true, matching
        // @Singleton on TimeManager) and the class that requires the binding.
        super("ch.garsavel.timely.ntpsync.TimeManager", "members/ch.garsavel.timely.ntpsync.TimeManager", true, TimeManager.class);
    }

    @Override public void attach(Linker linker) {
        contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", TimeManager.class);
        wakelockManagerBinding = (Binding<WakelockManager>) linker.requestBinding("ch.garsavel.timely.wakelock.WakelockManager", TimeManager.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(contextBinding);
        getBindings.add(wakelockManagerBinding);
    }

    @Override public TimeManager get() {
        return newInstance();
    }

    public TimeManager newInstance() {
        return new TimeManager(contextBinding.get(), wakelockManagerBinding.get());
    }
}

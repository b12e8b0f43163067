/*
 * Builds and fills SyncScheduler objects for Dagger's runtime linker. attach looks up eight
 * bindings by key. getDependencies reports the two constructor bindings as get-time dependencies
 * and the six field bindings as member-injection dependencies. get calls the constructor with the
 * Context and UserSharedPreferences, then injectMembers assigns the six package-private fields.
 * attach must run before get or injectMembers, because every binding field stays null until then.
 */
package ch.garsavel.timely.sync;

import android.content.Context;

import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.inject.VersionProvider;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.sync.boilerplate.SyncAdapter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger adapter for SyncScheduler.
 */
public final class SyncScheduler$$InjectAdapter extends Binding<SyncScheduler> implements MembersInjector<SyncScheduler>, Provider<SyncScheduler> {
    private Binding<Context> contextBinding;
    private Binding<UserSharedPreferences> preferencesBinding;
    private Binding<SyncScheduler.SyncOptimizationFlags> flagsBinding;
    private Binding<Provider<SyncAdapter>> syncAdapterProviderBinding;
    private Binding<Syncer> syncerBinding;
    private Binding<VersionProvider> versionProviderBinding;
    private Binding<DataManager> dataManagerBinding;
    private Binding<DataListenerManager> dataListenerManagerBinding;

    public SyncScheduler$$InjectAdapter() {
        // Passes the provide key, the members key, a singleton flag of true and the class. The
        // true flag matches the @Singleton annotation on SyncScheduler.
        super("ch.garsavel.timely.sync.SyncScheduler", "members/ch.garsavel.timely.sync.SyncScheduler", true, SyncScheduler.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", SyncScheduler.class);
        preferencesBinding = (Binding<UserSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.UserSharedPreferences", SyncScheduler.class);
        flagsBinding = (Binding<SyncScheduler.SyncOptimizationFlags>) linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler$SyncOptimizationFlags", SyncScheduler.class);
        // The key names the Provider type itself, so the scheduler receives a Provider for
        // SyncAdapter rather than a single SyncAdapter instance.
        syncAdapterProviderBinding = (Binding<Provider<SyncAdapter>>) linker.requestBinding("javax.inject.Provider<ch.garsavel.timely.sync.boilerplate.SyncAdapter>", SyncScheduler.class);
        syncerBinding = (Binding<Syncer>) linker.requestBinding("ch.garsavel.timely.sync.Syncer", SyncScheduler.class);
        versionProviderBinding = (Binding<VersionProvider>) linker.requestBinding("ch.garsavel.timely.inject.VersionProvider", SyncScheduler.class);
        dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", SyncScheduler.class);
        dataListenerManagerBinding = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", SyncScheduler.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(contextBinding);
        getBindings.add(preferencesBinding);
        // These six are not constructor arguments, so they are listed as member-injection
        // dependencies rather than get-time ones.
        injectMembersBindings.add(flagsBinding);
        injectMembersBindings.add(syncAdapterProviderBinding);
        injectMembersBindings.add(syncerBinding);
        injectMembersBindings.add(versionProviderBinding);
        injectMembersBindings.add(dataManagerBinding);
        injectMembersBindings.add(dataListenerManagerBinding);
    }

    @Override
    public SyncScheduler get() {
        // The constructor runs before injectMembers, so the six injected fields are still null
        // inside the SyncScheduler constructor. The constructor shown only stores its arguments
        // and creates the Handler.
        SyncScheduler result = new SyncScheduler(contextBinding.get(), preferencesBinding.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SyncScheduler object) {
        // Direct field writes work only because these fields are package-private and this adapter
        // is in the same package.
        object.syncFlags = flagsBinding.get();
        object.syncAdapterProvider = syncAdapterProviderBinding.get();
        object.syncer = syncerBinding.get();
        object.versionProvider = versionProviderBinding.get();
        object.dataManager = dataManagerBinding.get();
        object.dataListenerManager = dataListenerManagerBinding.get();
    }
}

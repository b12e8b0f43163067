/*
 * Dagger binding that builds Syncer from its nine injected constructor arguments. The linker first
 * calls attach to resolve one binding per argument, keyed by type name. It then calls
 * getDependencies so the graph can check those bindings. get and create pass the resolved values,
 * in constructor order, to the @Inject constructor.
 */
package ch.garsavel.timely.sync;

import android.content.Context;

import ch.garsavel.timely.alarm.LocalDeviceAddedRegistry;
import ch.garsavel.timely.broadcast.BroadcastManager;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.db.DbManager;

import com.google.api.services.userendpoint.Userendpoint;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Each field holds the resolved binding for one Syncer constructor parameter, and each stays null
 * until attach has run.
 */
public final class Syncer$$InjectAdapter extends Binding implements Provider {
    private Binding<Context> contextBinding;
    private Binding<Provider<Userendpoint>> accountProviderBinding;
    private Binding<DbManager> dbManagerBinding;
    private Binding<DataListenerManager> dataListenerBinding;
    private Binding<SyncScheduler.SyncOptimizationFlags> syncFlagsBinding;
    private Binding<DaoHolder> daoHolderBinding;
    private Binding<EtagGenerator> etagBinding;
    private Binding<BroadcastManager> broadcastBinding;
    private Binding<LocalDeviceAddedRegistry> registryBinding;

    @Override
    public Object get() {
        return create();
    }

    public Syncer$$InjectAdapter() {
        super("ch.garsavel.timely.sync.Syncer", "members/ch.garsavel.timely.sync.Syncer", true, Syncer.class);
    }

    /**
     * Keys are fully qualified type names; the generic Provider key keeps its type argument, and
     * the nested flags class uses the binary "$" form.
     */
    @Override
    public void attach(Linker linker) {
        contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", Syncer.class);
        accountProviderBinding = (Binding<Provider<Userendpoint>>) linker.requestBinding("javax.inject.Provider<com.google.api.services.userendpoint.Userendpoint>", Syncer.class);
        dbManagerBinding = (Binding<DbManager>) linker.requestBinding("ch.garsavel.timely.db.DbManager", Syncer.class);
        dataListenerBinding = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", Syncer.class);
        syncFlagsBinding = (Binding<SyncScheduler.SyncOptimizationFlags>) linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler$SyncOptimizationFlags", Syncer.class);
        daoHolderBinding = (Binding<DaoHolder>) linker.requestBinding("ch.garsavel.timely.db.DaoHolder", Syncer.class);
        etagBinding = (Binding<EtagGenerator>) linker.requestBinding("ch.garsavel.timely.sync.EtagGenerator", Syncer.class);
        broadcastBinding = (Binding<BroadcastManager>) linker.requestBinding("ch.garsavel.timely.broadcast.BroadcastManager", Syncer.class);
        registryBinding = (Binding<LocalDeviceAddedRegistry>) linker.requestBinding("ch.garsavel.timely.alarm.LocalDeviceAddedRegistry", Syncer.class);
    }

    /**
     * Every binding requested in attach is reported here as a constructor dependency; none is
     * reported as a members-injection dependency.
     */
    @Override
    public void getDependencies(Set getBindings, Set injectMembersBindings) {
        getBindings.add(contextBinding);
        getBindings.add(accountProviderBinding);
        getBindings.add(dbManagerBinding);
        getBindings.add(dataListenerBinding);
        getBindings.add(syncFlagsBinding);
        getBindings.add(daoHolderBinding);
        getBindings.add(etagBinding);
        getBindings.add(broadcastBinding);
        getBindings.add(registryBinding);
    }

    public Syncer create() {
        return new Syncer(contextBinding.get(), accountProviderBinding.get(), dbManagerBinding.get(), dataListenerBinding.get(), syncFlagsBinding.get(), daoHolderBinding.get(), etagBinding.get(), broadcastBinding.get(), registryBinding.get());
    }
}

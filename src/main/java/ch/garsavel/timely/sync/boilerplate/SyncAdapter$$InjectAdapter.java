/*
 * Dagger binding that builds SyncAdapter objects: attach resolves the five constructor
 * dependencies and a members-only binding for the CloudSyncAdapter supertype, and get calls the
 * constructor with their current values and then fills the supertype's fields. attach must run
 * before get or injectMembers, because every binding field stays null until then.
 */
package ch.garsavel.timely.sync.boilerplate;

import android.content.Context;

import ch.garsavel.timely.inject.VersionProvider;
import ch.garsavel.timely.sync.SyncListenerManager;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.sync.Syncer;
import ch.garsavel.timely.util.CloudSyncAdapter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-type dependency injection class for use with Dagger,
 * based on the contents of the {@link javax.inject.Inject} annotations in
 * {@link ch.garsavel.timely.sync.boilerplate.SyncAdapter}.
 */
public final class SyncAdapter$$InjectAdapter extends Binding<SyncAdapter> implements MembersInjector<SyncAdapter>, Provider<SyncAdapter> {
  private Binding<Context> contextBinding;
  private Binding<Provider<Syncer>> syncerProviderBinding;
  private Binding<SyncListenerManager> listenerManagerBinding;
  private Binding<VersionProvider> versionProviderBinding;
  private Binding<SyncScheduler> schedulerBinding;
  private Binding<CloudSyncAdapter> cloudSyncAdapterBinding;

  public SyncAdapter$$InjectAdapter() {
    // Registers under both the plain key and the members key; the false argument means the binding
    // is not a singleton, so each get call builds a new SyncAdapter.
    super("ch.garsavel.timely.sync.boilerplate.SyncAdapter", "members/ch.garsavel.timely.sync.boilerplate.SyncAdapter", false, SyncAdapter.class);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>)linker.requestBinding("android.content.Context", SyncAdapter.class);
    // The dependency is a Provider rather than a Syncer, so SyncAdapter can ask for a Syncer each
    // time it runs a sync try instead of holding one for its whole life.
    syncerProviderBinding = (Binding<Provider<Syncer>>)linker.requestBinding("javax.inject.Provider<ch.garsavel.timely.sync.Syncer>", SyncAdapter.class);
    listenerManagerBinding = (Binding<SyncListenerManager>)linker.requestBinding("ch.garsavel.timely.sync.SyncListenerManager", SyncAdapter.class);
    versionProviderBinding = (Binding<VersionProvider>)linker.requestBinding("ch.garsavel.timely.inject.VersionProvider", SyncAdapter.class);
    schedulerBinding = (Binding<SyncScheduler>)linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler", SyncAdapter.class);
    // Requests only the members of the supertype, so its fields can be filled on an object that
    // this class has already constructed.
    cloudSyncAdapterBinding = (Binding<CloudSyncAdapter>)linker.requestBinding("members/ch.garsavel.timely.util.CloudSyncAdapter", SyncAdapter.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor inputs go into the get set and the supertype's fields go into the inject-members
    // set, which tells the linker how each one is used.
    getBindings.add(contextBinding);
    getBindings.add(syncerProviderBinding);
    getBindings.add(listenerManagerBinding);
    getBindings.add(versionProviderBinding);
    getBindings.add(schedulerBinding);
    injectMembersBindings.add(cloudSyncAdapterBinding);
  }

  @Override
  public SyncAdapter get() {
    SyncAdapter result = new SyncAdapter(contextBinding.get(), syncerProviderBinding.get(), listenerManagerBinding.get(), versionProviderBinding.get(), schedulerBinding.get());
    // Construction only sets SyncAdapter's own final fields, so the supertype's injected members
    // are filled here before the object is handed out.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SyncAdapter object) {
    cloudSyncAdapterBinding.injectMembers(object);
  }

}

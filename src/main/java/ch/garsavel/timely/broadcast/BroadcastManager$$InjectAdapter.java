/*
 * Dagger binding that builds BroadcastManager through its constructor. attach asks the Linker for
 * one binding per constructor parameter, keyed by type name, and getDependencies reports those
 * same five bindings for scope checking. get calls each binding's get and passes the results to
 * the constructor in parameter order. attach must run before get, because the binding fields start
 * out null.
 */
package ch.garsavel.timely.broadcast;

import android.content.Context;

import ch.garsavel.timely.alarm.PickupManager;
import ch.garsavel.timely.db.DbManager;
import ch.garsavel.timely.sync.SyncScheduler;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BroadcastManager$$InjectAdapter extends Binding<BroadcastManager> implements Provider<BroadcastManager> {
  private Binding<Context> contextBinding;
  private Binding<DbManager> dbManagerBinding;
  private Binding<Signer> signerBinding;
  private Binding<Lazy<SyncScheduler>> syncSchedulerBinding;
  private Binding<Lazy<PickupManager>> pickupManagerBinding;

  public BroadcastManager$$InjectAdapter() {
    // Arguments are the provider key, the members-injection key, the singleton flag set to true to
    // match the @Singleton class, and the class named when requests fail.
    super("ch.garsavel.timely.broadcast.BroadcastManager", "members/ch.garsavel.timely.broadcast.BroadcastManager", true, BroadcastManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", BroadcastManager.class);
    dbManagerBinding = (Binding<DbManager>) linker.requestBinding("ch.garsavel.timely.db.DbManager", BroadcastManager.class);
    signerBinding = (Binding<Signer>) linker.requestBinding("ch.garsavel.timely.broadcast.Signer", BroadcastManager.class);
    // The Lazy keys make the Linker supply Lazy wrappers, so SyncScheduler and PickupManager are
    // only created when BroadcastManager first calls get on them.
    syncSchedulerBinding = (Binding<Lazy<SyncScheduler>>) linker.requestBinding("dagger.Lazy<ch.garsavel.timely.sync.SyncScheduler>", BroadcastManager.class);
    pickupManagerBinding = (Binding<Lazy<PickupManager>>) linker.requestBinding("dagger.Lazy<ch.garsavel.timely.alarm.PickupManager>", BroadcastManager.class);
  }

  /**
   * Used internally to retrieve the dependent bindings for Dagger's scope
   * checking.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
    getBindings.add(dbManagerBinding);
    getBindings.add(signerBinding);
    getBindings.add(syncSchedulerBinding);
    getBindings.add(pickupManagerBinding);
  }

  /**
   * Returns the fully provisioned instance satisfying this binding.
   */
  @Override
  public BroadcastManager get() {
    return new BroadcastManager(contextBinding.get(), dbManagerBinding.get(), signerBinding.get(), syncSchedulerBinding.get(), pickupManagerBinding.get());
  }

}

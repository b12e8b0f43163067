/*
 * Dagger binding for SyncActivity. attach asks the Linker for one binding per injected field and
 * one for BaseActivity's members. getDependencies reports all of them as injection dependencies.
 * injectMembers copies each binding's value into the matching field and then lets the BaseActivity
 * binding fill the inherited fields. get builds a SyncActivity with its no-argument constructor
 * and runs injectMembers on it. attach must run before get or injectMembers, because until then
 * every Binding field is null.
 */
package ch.garsavel.timely.activity;

import ch.garsavel.timely.broadcast.BroadcastManager;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.db.DbManager;
import ch.garsavel.timely.messenger.Registrar;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.sync.SyncScheduler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SyncActivity$$InjectAdapter extends Binding<SyncActivity>
    implements MembersInjector<SyncActivity>, Provider<SyncActivity> {
  private Binding<DataListenerManager> dataListenerManager;
  private Binding<DataManager> dataManager;
  private Binding<SyncScheduler> syncScheduler;
  private Binding<DbManager> dbManager;
  private Binding<BroadcastManager> broadcastManager;
  private Binding<Registrar> registrar;
  private Binding<LoginManager> loginManager;
  private Binding<BaseActivity> supertype;

  public SyncActivity$$InjectAdapter() {
    // Passes the provider key, the members key, a false singleton flag and SyncActivity.class.
    // Because the flag is false, each get() builds a new SyncActivity.
    super("ch.garsavel.timely.activity.SyncActivity", "members/ch.garsavel.timely.activity.SyncActivity", false, SyncActivity.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    dataListenerManager = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", SyncActivity.class);
    dataManager = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", SyncActivity.class);
    syncScheduler = (Binding<SyncScheduler>) linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler", SyncActivity.class);
    dbManager = (Binding<DbManager>) linker.requestBinding("ch.garsavel.timely.db.DbManager", SyncActivity.class);
    broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("ch.garsavel.timely.broadcast.BroadcastManager", SyncActivity.class);
    registrar = (Binding<Registrar>) linker.requestBinding("ch.garsavel.timely.messenger.Registrar", SyncActivity.class);
    loginManager = (Binding<LoginManager>) linker.requestBinding("ch.garsavel.timely.sync.LoginManager", SyncActivity.class);
    // The members/ key asks for the binding that injects BaseActivity's fields, not for one that
    // provides a BaseActivity instance.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/ch.garsavel.timely.activity.BaseActivity", SyncActivity.class, false, true);
  }

  /**
   * Only injectBindings is filled, because get() uses the no-argument constructor and needs no
   * constructor arguments.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
    injectBindings.add(dataListenerManager);
    injectBindings.add(dataManager);
    injectBindings.add(syncScheduler);
    injectBindings.add(dbManager);
    injectBindings.add(broadcastManager);
    injectBindings.add(registrar);
    injectBindings.add(loginManager);
    injectBindings.add(supertype);
  }

  @Override public SyncActivity get() {
    SyncActivity result = new SyncActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SyncActivity object) {
    object.dataListenerManager = dataListenerManager.get();
    object.dataManager = dataManager.get();
    object.syncScheduler = syncScheduler.get();
    object.dbManager = dbManager.get();
    object.broadcastManager = broadcastManager.get();
    object.registrar = registrar.get();
    object.loginManager = loginManager.get();
    // The subclass fields are assigned first, and then the BaseActivity binding fills the
    // inherited ones.
    supertype.injectMembers(object);
  }

}

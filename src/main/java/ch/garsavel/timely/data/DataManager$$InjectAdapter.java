/*
 * Tells Dagger how to construct DataManager. attach looks up a binding for each of its five
 * constructor dependencies by key, and getDependencies reports them so they are linked first.
 * get() then calls the constructor with one value from each. attach must run before get(), or the
 * binding fields are still null.
 */
package ch.garsavel.timely.data;

import android.database.sqlite.SQLiteDatabase;

import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.db.DbManager;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DataManager$$InjectAdapter extends Binding<DataManager> implements Provider<DataManager> {
  private Binding<DbManager> dbManagerBinding;
  private Binding<DataListenerManager> listenersBinding;
  private Binding<DaoHolder> daoHolderBinding;
  private Binding<Lazy<SQLiteDatabase>> dbLazyBinding;
  private Binding<ThreadEnforcer> threadEnforcerBinding;

  public DataManager$$InjectAdapter() {
    super("ch.garsavel.timely.data.DataManager", "members/ch.garsavel.timely.data.DataManager", true, DataManager.class);
  }
  @Override
  public void attach(Linker linker) {
    dbManagerBinding = (Binding<DbManager>) linker.requestBinding("ch.garsavel.timely.db.DbManager", DataManager.class);
    listenersBinding = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", DataManager.class);
    daoHolderBinding = (Binding<DaoHolder>) linker.requestBinding("ch.garsavel.timely.db.DaoHolder", DataManager.class);
    // Asks for a Lazy wrapper, so the database is obtained only when DataManager first calls
    // dbLazy.get().
    dbLazyBinding = (Binding<Lazy<SQLiteDatabase>>) linker.requestBinding("dagger.Lazy<android.database.sqlite.SQLiteDatabase>", DataManager.class);
    threadEnforcerBinding = (Binding<ThreadEnforcer>) linker.requestBinding("ch.garsavel.timely.data.ThreadEnforcer", DataManager.class);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into getBindings and none into injectMembersBindings, because DataManager takes
    // everything through its constructor.
    getBindings.add(dbManagerBinding);
    getBindings.add(listenersBinding);
    getBindings.add(daoHolderBinding);
    getBindings.add(dbLazyBinding);
    getBindings.add(threadEnforcerBinding);
  }

  @Override
  public DataManager get() {
    // Arguments follow constructor order; passing a DataListenerManager selects the @Inject
    // constructor.
    return new DataManager(dbManagerBinding.get(), listenersBinding.get(), daoHolderBinding.get(), dbLazyBinding.get(), threadEnforcerBinding.get());
  }

}

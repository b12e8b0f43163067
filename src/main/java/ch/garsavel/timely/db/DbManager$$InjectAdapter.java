/*
 * Builds the single DbManager for the object graph. attach looks up the Context, DaoHolder and
 * lazy SQLiteDatabase bindings, and getDependencies reports them. get then passes their values to
 * DbManager's injected constructor.
 */
package ch.garsavel.timely.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding that provides the singleton {@link DbManager}.
 */
public final class DbManager$$InjectAdapter extends Binding<DbManager> implements Provider<DbManager> {
  private Binding<Context> contextBinding;
  private Binding<DaoHolder> daoHolderBinding;
  private Binding<Lazy<SQLiteDatabase>> lazyDatabaseBinding;

  public DbManager$$InjectAdapter() {
    // IS_SINGLETON tells the graph to keep the first DbManager it builds and reuse it.
    super("ch.garsavel.timely.db.DbManager", "members/ch.garsavel.timely.db.DbManager", IS_SINGLETON, DbManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    contextBinding = (Binding<Context>)linker.requestBinding("android.content.Context", DbManager.class);
    daoHolderBinding = (Binding<DaoHolder>)linker.requestBinding("ch.garsavel.timely.db.DaoHolder", DbManager.class);
    lazyDatabaseBinding = (Binding<Lazy<SQLiteDatabase>>)linker.requestBinding("dagger.Lazy<android.database.sqlite.SQLiteDatabase>", DbManager.class);
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments go in the get set; the members set stays empty because DbManager has
    // no injected fields.
    getBindings.add(contextBinding);
    getBindings.add(daoHolderBinding);
    getBindings.add(lazyDatabaseBinding);
  }

  @Override public DbManager get() {
    // Argument order must match the constructor: context, DAO holder, then lazy database.
    return new DbManager(contextBinding.get(), daoHolderBinding.get(), lazyDatabaseBinding.get());
  }

}

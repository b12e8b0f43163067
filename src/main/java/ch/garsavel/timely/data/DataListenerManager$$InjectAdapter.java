/*
 * Supplies DataListenerManager instances to Dagger. get() builds one with the no-argument
 * constructor and then runs member injection. That injection is handed entirely to the
 * LockedWeakRegistry members binding.
 */
package ch.garsavel.timely.data;

import ch.garsavel.timely.util.LockedWeakRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DataListenerManager$$InjectAdapter extends Binding<DataListenerManager> implements MembersInjector<DataListenerManager>, Provider<DataListenerManager> {
  private Binding<LockedWeakRegistry> supertype;

  public DataListenerManager$$InjectAdapter() {
    // The arguments are the provide key and the members key; true marks the binding as singleton,
    // and the class is what requires it.
    super("ch.garsavel.timely.data.DataListenerManager", "members/ch.garsavel.timely.data.DataListenerManager", true, DataListenerManager.class);
  }
  @Override
  public void attach(Linker linker) {
    supertype = (Binding<LockedWeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.LockedWeakRegistry", DataListenerManager.class, false, true);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Registered only as a members-injection dependency, since construction itself needs nothing.
    injectMembersBindings.add(supertype);
  }

  @Override
  public DataListenerManager get() {
    DataListenerManager result = new DataListenerManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DataListenerManager object) {
    supertype.injectMembers(object);
  }
}

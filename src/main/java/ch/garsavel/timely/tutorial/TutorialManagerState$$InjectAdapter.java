/*
 * Lets the Dagger runtime create and inject the singleton TutorialManagerState. attach resolves
 * the bindings for the two constructor arguments and for the WeakRegistry superclass members,
 * getDependencies reports them to the graph, and get builds the instance and then injects its
 * members. attach must run before get or injectMembers, because the binding fields stay null until
 * then.
 */
package ch.garsavel.timely.tutorial;

import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.util.WeakRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for {@link TutorialManagerState}.
 *
 * THIS CODE IS GENERATED. DO NOT MODIFY!
 */
public final class TutorialManagerState$$InjectAdapter extends Binding<TutorialManagerState>
implements Provider<TutorialManagerState>, MembersInjector<TutorialManagerState> {
  
  private Binding<DaoHolder> daoHolderBinding;
  private Binding<DataManager> dataManagerBinding;
  private Binding<WeakRegistry> weakRegistryBinding;
  
  public TutorialManagerState$$InjectAdapter() {
    // The provide key lets the class be requested by type, the members key lets members be
    // injected on their own, and true marks the binding as a singleton, matching the @Singleton
    // annotation on the class.
    super("ch.garsavel.timely.tutorial.TutorialManagerState",
          "members/ch.garsavel.timely.tutorial.TutorialManagerState",
          true,
          TutorialManagerState.class);
  }

  @Override
  public void attach(Linker linker) {
    daoHolderBinding = (Binding<DaoHolder>) linker.requestBinding("ch.garsavel.timely.db.DaoHolder", TutorialManagerState.class);
    dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", TutorialManagerState.class);
    // Only the members of WeakRegistry are requested, because the superclass is never constructed
    // separately and only its injectable fields have to be filled in.
    weakRegistryBinding = (Binding<WeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.WeakRegistry", TutorialManagerState.class, false, true);
  }
  
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments are listed as get dependencies, while the superclass members binding
    // is listed as a members-injection dependency.
    getBindings.add(daoHolderBinding);
    getBindings.add(dataManagerBinding);
    injectMembersBindings.add(weakRegistryBinding);
  }

  @Override
  public TutorialManagerState get() {
    // Both constructor arguments come from the resolved bindings, and the superclass members are
    // injected after construction and before the instance is returned.
    TutorialManagerState result = new TutorialManagerState(daoHolderBinding.get(), dataManagerBinding.get());
    injectState(result);
    return result;
  }

  @Override
  public void injectMembers(TutorialManagerState object) {
    injectState(object);
  }

  public void injectState(TutorialManagerState object) {
    weakRegistryBinding.injectMembers(object);
  }
}

/*
 * Dagger binding for SyncService, which has no injected constructor arguments and receives all its
 * dependencies through fields. get calls the no-argument constructor and then injectMembers sets
 * the SyncAdapter field and fills the BaseService supertype's members.
 */
package ch.garsavel.timely.sync.boilerplate;

import ch.garsavel.timely.services.BaseService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-type dependency injection class for use with Dagger,
 * based on the contents of the {@link javax.inject.Inject} annotations in
 * {@link ch.garsavel.timely.sync.boilerplate.SyncService}.
 */
public final class SyncService$$InjectAdapter extends Binding<SyncService> implements MembersInjector<SyncService>, Provider<SyncService> {
  private Binding<SyncAdapter> syncAdapterBinding;
  private Binding<BaseService> baseServiceBinding;

  public SyncService$$InjectAdapter() {
    // Not a singleton, so each get call creates a fresh SyncService.
    super("ch.garsavel.timely.sync.boilerplate.SyncService", "members/ch.garsavel.timely.sync.boilerplate.SyncService", false, SyncService.class);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    syncAdapterBinding = (Binding<SyncAdapter>)linker.requestBinding("ch.garsavel.timely.sync.boilerplate.SyncAdapter", SyncService.class);
    baseServiceBinding = (Binding<BaseService>)linker.requestBinding("members/ch.garsavel.timely.services.BaseService", SyncService.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both dependencies go in the inject-members set because nothing is passed to the constructor.
    injectMembersBindings.add(syncAdapterBinding);
    injectMembersBindings.add(baseServiceBinding);
  }

  @Override
  public SyncService get() {
    SyncService result = new SyncService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SyncService object) {
    // The syncAdapter field has package access, so this class in the same package can assign it
    // directly; onBind later returns this adapter's binder.
    object.syncAdapter = syncAdapterBinding.get();
    baseServiceBinding.injectMembers(object);
  }

}

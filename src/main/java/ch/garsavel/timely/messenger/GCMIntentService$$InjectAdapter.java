/*
 * A Dagger binding that creates GCMIntentService objects and fills their injected fields. attach
 * looks up bindings by key for DataManager, SyncScheduler, Registrar and the superclass members of
 * GCMBaseIntentService. getDependencies reports all four as members-injection dependencies. get
 * calls the no-argument constructor and then injectMembers, which assigns the three fields and
 * hands the object to the superclass binding. attach has to run before get or injectMembers,
 * because the binding fields stay null until it does.
 */
package ch.garsavel.timely.messenger;

import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.sync.SyncScheduler;

import com.google.android.gcm.GCMBaseIntentService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.messenger.GCMIntentService}
 */
public final class GCMIntentService$$InjectAdapter extends Binding<GCMIntentService> implements MembersInjector<GCMIntentService>, Provider<GCMIntentService> {
  private Binding<DataManager> dataManager;
  private Binding<SyncScheduler> syncScheduler;
  private Binding<Registrar> registrar;
  private Binding<GCMBaseIntentService> supertype;

  public GCMIntentService$$InjectAdapter() {
    // The provide key comes first, then the members key prefixed with "members/". The false flag
    // makes the binding non-singleton, so every get returns a new service.
    super("ch.garsavel.timely.messenger.GCMIntentService", "members/ch.garsavel.timely.messenger.GCMIntentService", false, GCMIntentService.class);
  }

  @Override public void attach(Linker linker) {
    dataManager = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", GCMIntentService.class);
    syncScheduler = (Binding<SyncScheduler>) linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler", GCMIntentService.class);
    registrar = (Binding<Registrar>) linker.requestBinding("ch.garsavel.timely.messenger.Registrar", GCMIntentService.class);
    // The "members/" key asks for a binding that injects the superclass's fields on an existing
    // object, not one that provides a new GCMBaseIntentService.
    supertype = (Binding<GCMBaseIntentService>) linker.requestBinding("members/com.google.android.gcm.GCMBaseIntentService", GCMIntentService.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(syncScheduler);
    injectMembersBindings.add(registrar);
    injectMembersBindings.add(supertype);
  }

  @Override public GCMIntentService get() {
    GCMIntentService result = new GCMIntentService();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(GCMIntentService object) {
    object.dataManager = dataManager.get();
    object.syncScheduler = syncScheduler.get();
    object.registrar = registrar.get();
    // The superclass binding runs after the three fields are set, so it only completes injection
    // of the inherited members.
    supertype.injectMembers(object);
  }

}

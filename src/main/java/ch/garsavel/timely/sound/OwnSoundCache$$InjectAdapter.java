/*
 * Adapts OwnSoundCache to Dagger's binding scheme. attach asks the linker for bindings of
 * DataListenerManager, DataManager and OwnSoundLoader, and getDependencies reports which one
 * construction needs and which two member injection needs. newInstance builds the cache by passing
 * the DataListenerManager to its constructor, then fills the two injected fields. The linker must
 * call attach before get, injectMembers or newInstance, because every binding field stays null
 * until then.
 */
package ch.garsavel.timely.sound;

import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class OwnSoundCache$$InjectAdapter extends Binding<OwnSoundCache>
    implements MembersInjector<OwnSoundCache>, Provider<OwnSoundCache> {
  private Binding<DataListenerManager> dataListenerManagerBinding;
  private Binding<DataManager> dataManagerBinding;
  private Binding<OwnSoundLoader> ownSoundLoaderBinding;

  public OwnSoundCache$$InjectAdapter() {
    // The true flag marks the binding as a singleton, in line with the @Singleton on
    // OwnSoundCache, so every requester gets one shared cache.
    super("ch.garsavel.timely.sound.OwnSoundCache", "members/ch.garsavel.timely.sound.OwnSoundCache", true, OwnSoundCache.class);
  }

  /**
   * Used internally to obtain bindings for dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    dataListenerManagerBinding = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", OwnSoundCache.class);
    dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", OwnSoundCache.class);
    ownSoundLoaderBinding = (Binding<OwnSoundLoader>) linker.requestBinding("ch.garsavel.timely.sound.OwnSoundLoader", OwnSoundCache.class);
  }

  /**
   * Used internally to collect the bindings needed for construction and for member injection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the listener manager goes into getBindings because it is the constructor argument.
    // DataManager and OwnSoundLoader are set on fields after construction.
    getBindings.add(dataListenerManagerBinding);
    injectMembersBindings.add(dataManagerBinding);
    injectMembersBindings.add(ownSoundLoaderBinding);
  }

  @Override public OwnSoundCache get() {
    return newInstance();
  }

  @Override public void injectMembers(OwnSoundCache object) {
    injectFields(object);
  }

  public OwnSoundCache newInstance() {
    OwnSoundCache result = new OwnSoundCache(dataListenerManagerBinding.get());
    injectFields(result);
    return result;
  }

  public void injectFields(OwnSoundCache object) {
    object.dataManager = dataManagerBinding.get();
    object.ownSoundLoader = ownSoundLoaderBinding.get();
  }
}

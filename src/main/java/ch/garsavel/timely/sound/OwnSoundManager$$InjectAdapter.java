/*
 * Supplies OwnSoundManager to Dagger. attach requests bindings for DataManager, IdGenerator,
 * OwnSoundCache, OwnSoundLoader and DataListenerManager, and injectFields copies one instance from
 * each into the matching field. OwnSoundManager has a no-argument constructor, so all five are
 * member-injection dependencies and none is needed for construction. The linker must call attach
 * before get or injectMembers, or the binding fields are still null.
 */
package ch.garsavel.timely.sound;

import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class OwnSoundManager$$InjectAdapter extends Binding<OwnSoundManager>
    implements MembersInjector<OwnSoundManager>, Provider<OwnSoundManager> {
  private Binding<DataManager> dataManagerBinding;
  private Binding<IdGenerator> idGeneratorBinding;
  private Binding<OwnSoundCache> soundCacheBinding;
  private Binding<OwnSoundLoader> soundLoaderBinding;
  private Binding<DataListenerManager> dataListenerManagerBinding;

  public OwnSoundManager$$InjectAdapter() {
    // False means the binding is not a singleton, so each get builds a new OwnSoundManager. The
    // cache and loader it receives come from bindings whose adapters pass true, so all managers
    // share them.
    super("ch.garsavel.timely.sound.OwnSoundManager", "members/ch.garsavel.timely.sound.OwnSoundManager", false, OwnSoundManager.class);
  }

  /**
   * Used internally to obtain bindings for dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", OwnSoundManager.class);
    idGeneratorBinding = (Binding<IdGenerator>) linker.requestBinding("ch.garsavel.timely.data.IdGenerator", OwnSoundManager.class);
    soundCacheBinding = (Binding<OwnSoundCache>) linker.requestBinding("ch.garsavel.timely.sound.OwnSoundCache", OwnSoundManager.class);
    soundLoaderBinding = (Binding<OwnSoundLoader>) linker.requestBinding("ch.garsavel.timely.sound.OwnSoundLoader", OwnSoundManager.class);
    dataListenerManagerBinding = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", OwnSoundManager.class);
  }

  /**
   * Used internally to get the complete set of MEMBERS dependencies for this
   * type.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // getBindings is left untouched because nothing is passed to the constructor.
    injectMembersBindings.add(dataManagerBinding);
    injectMembersBindings.add(idGeneratorBinding);
    injectMembersBindings.add(soundCacheBinding);
    injectMembersBindings.add(soundLoaderBinding);
    injectMembersBindings.add(dataListenerManagerBinding);
  }

  @Override public OwnSoundManager get() {
    return newInstance();
  }

  @Override public void injectMembers(OwnSoundManager object) {
    injectFields(object);
  }

  public OwnSoundManager newInstance() {
    OwnSoundManager result = new OwnSoundManager();
    injectFields(result);
    return result;
  }

  /**
   * Both get and injectMembers end here, so an instance created outside Dagger and passed to
   * injectMembers gets the same five fields.
   */
  public void injectFields(OwnSoundManager object) {
    object.dataManager = dataManagerBinding.get();
    object.idGenerator = idGeneratorBinding.get();
    object.soundCache = soundCacheBinding.get();
    object.soundLoader = soundLoaderBinding.get();
    object.dataListenerManager = dataListenerManagerBinding.get();
  }
}

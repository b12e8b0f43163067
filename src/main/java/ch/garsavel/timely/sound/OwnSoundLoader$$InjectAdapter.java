/*
 * Lets Dagger build and inject OwnSoundLoader. attach resolves the DataManager binding through the
 * linker, and newInstance calls the no-argument constructor before injectFields sets the
 * dataManager field. attach has to run first, otherwise dataManagerBinding is still null when
 * injectFields reads it.
 */
package ch.garsavel.timely.sound;

import ch.garsavel.timely.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class OwnSoundLoader$$InjectAdapter extends Binding<OwnSoundLoader>
    implements MembersInjector<OwnSoundLoader>, Provider<OwnSoundLoader> {
  private Binding<DataManager> dataManagerBinding;

  public OwnSoundLoader$$InjectAdapter() {
    // True makes the binding a singleton, in line with the @Singleton on OwnSoundLoader.
    super("ch.garsavel.timely.sound.OwnSoundLoader", "members/ch.garsavel.timely.sound.OwnSoundLoader", true, OwnSoundLoader.class);
  }

  /**
   * Used internally to obtain bindings for dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", OwnSoundLoader.class);
  }

  /**
   * Used internally to get the complete set of MEMBERS dependencies for this
   * type.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // getBindings stays empty because the constructor takes no arguments, so DataManager is needed
    // only for field injection.
    injectMembersBindings.add(dataManagerBinding);
  }

  @Override public OwnSoundLoader get() {
    return newInstance();
  }

  @Override public void injectMembers(OwnSoundLoader object) {
    injectFields(object);
  }

  public OwnSoundLoader newInstance() {
    OwnSoundLoader result = new OwnSoundLoader();
    injectFields(result);
    return result;
  }

  public void injectFields(OwnSoundLoader object) {
    object.dataManager = dataManagerBinding.get();
  }
}

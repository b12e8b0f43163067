/*
 * A Dagger singleton binding for LocalDeviceAddedHelper that uses field injection. attach looks up
 * the UserSharedPreferences and DataManager bindings, and getDependencies lists both as
 * members-injection dependencies. get calls the no-argument constructor and then injectMembers,
 * which assigns the two fields. There is no superclass binding, so injection ends with these two
 * fields. attach must run before get or injectMembers can use the bindings.
 */
package ch.garsavel.timely.notification;

import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.preference.UserSharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.notification.LocalDeviceAddedHelper}
 */
public final class LocalDeviceAddedHelper$$InjectAdapter extends Binding<LocalDeviceAddedHelper> implements MembersInjector<LocalDeviceAddedHelper>, Provider<LocalDeviceAddedHelper> {
  private Binding<UserSharedPreferences> userPrefs;
  private Binding<DataManager> dataManager;

  public LocalDeviceAddedHelper$$InjectAdapter() {
    // The true flag makes the linker keep one shared instance, which matches @Singleton on the
    // class.
    super("ch.garsavel.timely.notification.LocalDeviceAddedHelper", "members/ch.garsavel.timely.notification.LocalDeviceAddedHelper", true, LocalDeviceAddedHelper.class);
  }

  @Override public void attach(Linker linker) {
    userPrefs = (Binding<UserSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.UserSharedPreferences", LocalDeviceAddedHelper.class);
    dataManager = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", LocalDeviceAddedHelper.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userPrefs);
    injectMembersBindings.add(dataManager);
  }

  @Override public LocalDeviceAddedHelper get() {
    LocalDeviceAddedHelper result = new LocalDeviceAddedHelper();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(LocalDeviceAddedHelper object) {
    object.userPrefs = userPrefs.get();
    object.dataManager = dataManager.get();
  }

}

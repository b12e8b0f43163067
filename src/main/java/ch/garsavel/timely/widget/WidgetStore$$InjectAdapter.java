/*
 * Creates the single WidgetStore through its constructor, passing the AllUsersSharedPreferences
 * binding that attach looks up; no fields are injected afterwards.
 */
package ch.garsavel.timely.widget;

import ch.garsavel.timely.preference.AllUsersSharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link WidgetStore} used to create instances through its
 * constructor annotated with {@link javax.inject.Inject}.
 */
public final class WidgetStore$$InjectAdapter extends Binding<WidgetStore>
    implements  Provider<WidgetStore> {

  private Binding<AllUsersSharedPreferences> allUsersPrefsBinding;

  public WidgetStore$$InjectAdapter() {
    // true marks it as a singleton, matching @Singleton on WidgetStore.
    super("ch.garsavel.timely.widget.WidgetStore", "members/ch.garsavel.timely.widget.WidgetStore", true, WidgetStore.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    allUsersPrefsBinding = (Binding<AllUsersSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.AllUsersSharedPreferences", WidgetStore.class);
  }

  @Override public void getDependencies(Set<Binding<?>> injectable,
      Set<Binding<?>> dependencies) {
    // The only binding is a constructor argument, so it goes into injectable and dependencies
    // stays empty.
    injectable.add(allUsersPrefsBinding);
  }

  @Override public WidgetStore get() {
    WidgetStore result = new WidgetStore(allUsersPrefsBinding.get());
    return result;
  }

}

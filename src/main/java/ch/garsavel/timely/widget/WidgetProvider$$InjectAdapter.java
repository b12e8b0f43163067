/*
 * Fills a WidgetProvider's DataManager and WidgetStore fields from the graph. attach resolves both
 * bindings by key, getDependencies lists them, and get builds a provider with its no-argument
 * constructor before injectMembers sets the fields. ObjectGraph.inject in
 * WidgetProvider.ensureInjected fills an already created provider through injectMembers.
 */
package ch.garsavel.timely.widget;

import ch.garsavel.timely.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link WidgetProvider} used to inject values to
 * fields annotated with {@link javax.inject.Inject}.
 */
public final class WidgetProvider$$InjectAdapter extends Binding<WidgetProvider>
    implements MembersInjector<WidgetProvider>, Provider<WidgetProvider> {

  private Binding<DataManager> dataManagerBinding;
  private Binding<WidgetStore> widgetStoreBinding;

  public WidgetProvider$$InjectAdapter() {
    // false marks it as not a singleton, so each get makes a new provider.
    super("ch.garsavel.timely.widget.WidgetProvider", "members/ch.garsavel.timely.widget.WidgetProvider", false, WidgetProvider.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", WidgetProvider.class);
    widgetStoreBinding = (Binding<WidgetStore>) linker.requestBinding("ch.garsavel.timely.widget.WidgetStore", WidgetProvider.class);
  }

  @Override public void getDependencies(Set<Binding<?>> injectable,
      Set<Binding<?>> dependencies) {
    // Both are field bindings, so both go into dependencies and injectable stays empty.
    dependencies.add(dataManagerBinding);
    dependencies.add(widgetStoreBinding);
  }

  @Override public WidgetProvider get() {
    WidgetProvider result = new WidgetProvider();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(WidgetProvider object) {
    object.dataManager = dataManagerBinding.get();
    object.widgetStore = widgetStoreBinding.get();
  }

}

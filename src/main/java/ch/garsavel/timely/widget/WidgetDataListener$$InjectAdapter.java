/*
 * Builds the single WidgetDataListener for the graph. attach looks up four bindings, get calls the
 * constructor with a Context and then injectMembers sets the three injected fields. attach must
 * have run before get.
 */
package ch.garsavel.timely.widget;

import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link WidgetDataListener} used to inject values to
 * fields annotated with {@link javax.inject.Inject}.
 */
public final class WidgetDataListener$$InjectAdapter extends Binding<WidgetDataListener>
    implements MembersInjector<WidgetDataListener>, Provider<WidgetDataListener> {

  private Binding<Context> contextBinding;
  private Binding<AppWidgetManager> widgetManagerBinding;
  private Binding<Context> appContextBinding;
  private Binding<ContentResolver> contentResolverBinding;

  public WidgetDataListener$$InjectAdapter() {
    // true marks it as a singleton, matching @Singleton on WidgetDataListener, so the graph keeps
    // one instance.
    super("ch.garsavel.timely.widget.WidgetDataListener", "members/ch.garsavel.timely.widget.WidgetDataListener", true, WidgetDataListener.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Context is requested twice under the same key: this binding feeds the constructor argument,
    // the later one feeds the ctx field.
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", WidgetDataListener.class);
    widgetManagerBinding = (Binding<AppWidgetManager>) linker.requestBinding("android.appwidget.AppWidgetManager", WidgetDataListener.class);
    appContextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", WidgetDataListener.class);
    contentResolverBinding = (Binding<ContentResolver>) linker.requestBinding("android.content.ContentResolver", WidgetDataListener.class);
  }

  @Override public void getDependencies(Set<Binding<?>> injectable,
      Set<Binding<?>> dependencies) {
    // The constructor argument goes into injectable, while the field bindings go into
    // dependencies.
    injectable.add(contextBinding);
    dependencies.add(widgetManagerBinding);
    dependencies.add(appContextBinding);
    dependencies.add(contentResolverBinding);
  }

  @Override public WidgetDataListener get() {
    WidgetDataListener result = new WidgetDataListener(contextBinding.get());
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(WidgetDataListener object) {
    object.widgetManager = widgetManagerBinding.get();
    // The ctx field is filled after construction; the constructor's own Context is only used to
    // build the ComponentName.
    object.ctx = appContextBinding.get();
    object.resolver = contentResolverBinding.get();
  }

}

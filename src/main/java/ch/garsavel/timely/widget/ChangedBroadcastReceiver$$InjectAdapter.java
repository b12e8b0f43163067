/*
 * Lets the dependency graph create and fill a ChangedBroadcastReceiver. attach looks up bindings
 * for its two injected fields and for the members of BaseBroadcastReceiver, getDependencies
 * reports them, and injectMembers sets the fields and then hands the same object to the base-class
 * binding. attach must run before get or injectMembers, since the binding fields are null until
 * then.
 */
package ch.garsavel.timely.widget;

import android.appwidget.AppWidgetManager;

import ch.garsavel.timely.inject.BaseBroadcastReceiver;
import ch.garsavel.timely.util.AmPmHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ChangedBroadcastReceiver} used to inject values to
 * fields annotated with {@link javax.inject.Inject}.
 */
public final class ChangedBroadcastReceiver$$InjectAdapter extends Binding<ChangedBroadcastReceiver>
    implements MembersInjector<ChangedBroadcastReceiver>, Provider<ChangedBroadcastReceiver> {

  private Binding<AppWidgetManager> widgetManagerBinding;
  private Binding<AmPmHelper> amPmHelperBinding;
  private Binding<BaseBroadcastReceiver> baseReceiverBinding;

  public ChangedBroadcastReceiver$$InjectAdapter() {
    // The first key is the class name, the second adds the members prefix; false marks it as not a
    // singleton, so each get builds a new receiver.
    super("ch.garsavel.timely.widget.ChangedBroadcastReceiver", "members/ch.garsavel.timely.widget.ChangedBroadcastReceiver", false, ChangedBroadcastReceiver.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    widgetManagerBinding = (Binding<AppWidgetManager>) linker.requestBinding(
          "android.appwidget.AppWidgetManager", ChangedBroadcastReceiver.class);
    amPmHelperBinding = (Binding<AmPmHelper>) linker.requestBinding(
          "ch.garsavel.timely.util.AmPmHelper", ChangedBroadcastReceiver.class);
    // Requested under the members key with two extra flags, so this binding fills the
    // BaseBroadcastReceiver fields of an existing object rather than building one.
    baseReceiverBinding = (Binding<BaseBroadcastReceiver>) linker.requestBinding(
          "members/ch.garsavel.timely.inject.BaseBroadcastReceiver",
          ChangedBroadcastReceiver.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> injectable,
      Set<Binding<?>> dependencies) {
    // All three go into dependencies and none into injectable, since the receiver is built by its
    // no-argument constructor.
    dependencies.add(widgetManagerBinding);
    dependencies.add(amPmHelperBinding);
    dependencies.add(baseReceiverBinding);
  }

  @Override public ChangedBroadcastReceiver get() {
    ChangedBroadcastReceiver result = new ChangedBroadcastReceiver();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ChangedBroadcastReceiver object) {
    object.widgetManager = widgetManagerBinding.get();
    object.amPmHelper = amPmHelperBinding.get();
    // Runs after the subclass fields are set, so the base class's injected members are filled on
    // the very same object.
    baseReceiverBinding.injectMembers(object);
  }

}

/*
 * Links and injects SnoozeActivity for Dagger 1 without reflection. The linker calls attach first,
 * to resolve one binding for each injected field plus the members binding of the
 * BackgroundActivity supertype. getDependencies then reports those bindings for graph validation.
 * get or injectMembers may run only after attach, because until then every binding field is null.
 * Injection fills the seven fields directly and then hands the same object to the supertype
 * binding, so the parent's fields are set too.
 */
package ch.garsavel.timely.activity;

import ch.garsavel.timely.alarm.AlarmManager;
import ch.garsavel.timely.alarm.ChallengeRegistry;
import ch.garsavel.timely.alarm.PickupManager;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.http.LimitedHttpTransport;
import ch.garsavel.timely.util.DeviceActivityManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SnoozeActivity$$InjectAdapter extends Binding<SnoozeActivity> implements MembersInjector<SnoozeActivity>, Provider<SnoozeActivity> {
  private Binding<DataManager> dataManagerBinding;
  private Binding<DataListenerManager> dataListenerManagerBinding;
  private Binding<AlarmManager> alarmManagerBinding;
  private Binding<ChallengeRegistry> challengeRegistryBinding;
  private Binding<DeviceActivityManager> deviceActivityManagerBinding;
  private Binding<PickupManager> pickupManagerBinding;
  private Binding<LimitedHttpTransport> limitedHttpTransportBinding;
  private Binding<BackgroundActivity> backgroundActivityBinding;

  public SnoozeActivity$$InjectAdapter() {
    // The first key provides instances and the second injects members into existing ones. false
    // marks the binding as not a singleton, so each get creates a new activity.
    super("ch.garsavel.timely.activity.SnoozeActivity", "members/ch.garsavel.timely.activity.SnoozeActivity", false, SnoozeActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each binding is looked up by the fully qualified name of the field type, with SnoozeActivity
    // recorded as the requester for error reports.
    dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", SnoozeActivity.class);
    dataListenerManagerBinding = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", SnoozeActivity.class);
    alarmManagerBinding = (Binding<AlarmManager>) linker.requestBinding("ch.garsavel.timely.alarm.AlarmManager", SnoozeActivity.class);
    challengeRegistryBinding = (Binding<ChallengeRegistry>) linker.requestBinding("ch.garsavel.timely.alarm.ChallengeRegistry", SnoozeActivity.class);
    deviceActivityManagerBinding = (Binding<DeviceActivityManager>) linker.requestBinding("ch.garsavel.timely.util.DeviceActivityManager", SnoozeActivity.class);
    pickupManagerBinding = (Binding<PickupManager>) linker.requestBinding("ch.garsavel.timely.alarm.PickupManager", SnoozeActivity.class);
    limitedHttpTransportBinding = (Binding<LimitedHttpTransport>) linker.requestBinding("ch.garsavel.timely.http.LimitedHttpTransport", SnoozeActivity.class);
    // The supertype is requested by its members key, so it only injects BackgroundActivity's
    // fields into an object that already exists and never constructs one.
    backgroundActivityBinding = (Binding<BackgroundActivity>) linker.requestBinding("members/ch.garsavel.timely.activity.BackgroundActivity", SnoozeActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
    injectBindings.add(dataManagerBinding);
    injectBindings.add(dataListenerManagerBinding);
    injectBindings.add(alarmManagerBinding);
    injectBindings.add(challengeRegistryBinding);
    injectBindings.add(deviceActivityManagerBinding);
    injectBindings.add(pickupManagerBinding);
    injectBindings.add(limitedHttpTransportBinding);
    injectBindings.add(backgroundActivityBinding);
  }

  @Override
  public SnoozeActivity get() {
    // The activity is built with its no-argument constructor and injected at once. An activity
    // started by the system gets the same field values through injectMembers instead.
    SnoozeActivity result = new SnoozeActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SnoozeActivity object) {
    // The fields are package-private, which is what lets this adapter, in the same package, assign
    // them directly.
    object.dataManager = dataManagerBinding.get();
    object.dataListenerManager = dataListenerManagerBinding.get();
    object.alarmManager = alarmManagerBinding.get();
    object.challengeRegistry = challengeRegistryBinding.get();
    object.deviceActivityManager = deviceActivityManagerBinding.get();
    object.pickupManager = pickupManagerBinding.get();
    object.limitedHttpTransport = limitedHttpTransportBinding.get();
    backgroundActivityBinding.injectMembers(object);
  }
}

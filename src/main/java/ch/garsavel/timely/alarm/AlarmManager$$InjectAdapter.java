/*
 * Dagger binding that builds AlarmManager through its injected constructor. attach asks the linker
 * for the ten constructor dependencies by key string. getDependencies then reports all ten as
 * injectables, so the graph can be checked for cycles. get reads every binding and passes the
 * values to the constructor in parameter order. The true passed to the binding constructor marks
 * it as a singleton, matching the @Singleton on AlarmManager, so the graph keeps a single
 * instance.
 */
package ch.garsavel.timely.alarm;

import android.content.Context;

import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.notification.CCNotificationManager;
import ch.garsavel.timely.ntpsync.TimeManager;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.time.NextAlarmChangedRegistry;
import ch.garsavel.timely.util.AndroidAlarmManager;
import ch.garsavel.timely.wakelock.WakelockManager;
import ch.garsavel.timely.wakelock.WakelockParkinglot;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AlarmManager$$InjectAdapter extends Binding<AlarmManager> implements Provider<AlarmManager> {
  private Binding<AndroidAlarmManager> androidAlarmManagerBinding;
  private Binding<DataManager> dataManagerBinding;
  private Binding<Context> contextBinding;
  private Binding<SyncScheduler> syncSchedulerBinding;
  private Binding<WakelockManager> wakelockManagerBinding;
  private Binding<WakelockParkinglot> wakelockParkinglotBinding;
  private Binding<TimeManager> timeManagerBinding;
  private Binding<AutoDismissNotificationManager> autoDismissNotificationManagerBinding;
  private Binding<Lazy<CCNotificationManager>> notificationManagerLazyBinding;
  private Binding<NextAlarmChangedRegistry> nextAlarmChangedRegistryBinding;

  public AlarmManager$$InjectAdapter() {
    super("ch.garsavel.timely.alarm.AlarmManager", "members/ch.garsavel.timely.alarm.AlarmManager", true, AlarmManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are fully qualified type names. The second argument records AlarmManager as the class
    // that needs each binding.
    androidAlarmManagerBinding = (Binding<AndroidAlarmManager>) linker.requestBinding("ch.garsavel.timely.util.AndroidAlarmManager", AlarmManager.class);
    dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", AlarmManager.class);
    // Context is requested under its plain key, so the graph must provide android.content.Context
    // from some module.
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", AlarmManager.class);
    syncSchedulerBinding = (Binding<SyncScheduler>) linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler", AlarmManager.class);
    wakelockManagerBinding = (Binding<WakelockManager>) linker.requestBinding("ch.garsavel.timely.wakelock.WakelockManager", AlarmManager.class);
    wakelockParkinglotBinding = (Binding<WakelockParkinglot>) linker.requestBinding("ch.garsavel.timely.wakelock.WakelockParkinglot", AlarmManager.class);
    timeManagerBinding = (Binding<TimeManager>) linker.requestBinding("ch.garsavel.timely.ntpsync.TimeManager", AlarmManager.class);
    autoDismissNotificationManagerBinding = (Binding<AutoDismissNotificationManager>) linker.requestBinding("ch.garsavel.timely.alarm.AutoDismissNotificationManager", AlarmManager.class);
    // The key includes the Lazy wrapper, so the injected value is a Lazy, and
    // CCNotificationManager is created only when AlarmManager first calls get on it.
    notificationManagerLazyBinding = (Binding<Lazy<CCNotificationManager>>) linker.requestBinding("dagger.Lazy<ch.garsavel.timely.notification.CCNotificationManager>", AlarmManager.class);
    nextAlarmChangedRegistryBinding = (Binding<NextAlarmChangedRegistry>) linker.requestBinding("ch.garsavel.timely.time.NextAlarmChangedRegistry", AlarmManager.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> injectables, Set<Binding<?>> needsMembersInjection) {
    // All ten go into injectables because they are constructor arguments, not injected fields, and
    // nothing is added to needsMembersInjection.
    injectables.add(androidAlarmManagerBinding);
    injectables.add(dataManagerBinding);
    injectables.add(contextBinding);
    injectables.add(syncSchedulerBinding);
    injectables.add(wakelockManagerBinding);
    injectables.add(wakelockParkinglotBinding);
    injectables.add(timeManagerBinding);
    injectables.add(autoDismissNotificationManagerBinding);
    injectables.add(notificationManagerLazyBinding);
    injectables.add(nextAlarmChangedRegistryBinding);
  }

  @Override
  public AlarmManager get() {
    // The argument order must stay in step with the AlarmManager constructor. get itself builds a
    // new object on each call, so the single instance depends on the singleton flag.
    return new AlarmManager(androidAlarmManagerBinding.get(), dataManagerBinding.get(), contextBinding.get(), syncSchedulerBinding.get(), wakelockManagerBinding.get(), wakelockParkinglotBinding.get(), timeManagerBinding.get(), autoDismissNotificationManagerBinding.get(), notificationManagerLazyBinding.get(), nextAlarmChangedRegistryBinding.get());
  }

}

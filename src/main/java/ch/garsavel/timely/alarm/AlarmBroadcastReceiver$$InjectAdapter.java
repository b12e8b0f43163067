/*
 * Dagger binding that creates AlarmBroadcastReceiver objects and fills their fields. The linker
 * calls attach first, which looks up by key string the five services the receiver needs plus the
 * members binding of BaseBroadcastReceiver. Until attach runs every binding field is null, so get
 * and injectMembers must come after it. get builds a receiver with the no-argument constructor and
 * hands it to injectMembers. injectMembers assigns the five package-visible fields, then lets the
 * base-class binding inject its own members. The false passed to the constructor marks the binding
 * as not a singleton, and get builds a new receiver on every call.
 */
package ch.garsavel.timely.alarm;

import ch.garsavel.timely.inject.BaseBroadcastReceiver;
import ch.garsavel.timely.ntpsync.TimeManager;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.time.TimerManager;
import ch.garsavel.timely.util.AndroidAlarmManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AlarmBroadcastReceiver$$InjectAdapter extends Binding<AlarmBroadcastReceiver> implements MembersInjector<AlarmBroadcastReceiver>, Provider<AlarmBroadcastReceiver> {
  private Binding<AlarmManager> alarmManagerBinding;
  private Binding<TimeManager> timeManagerBinding;
  private Binding<TimerManager> timerManagerBinding;
  private Binding<AndroidAlarmManager> androidAlarmManagerBinding;
  private Binding<SyncScheduler> syncSchedulerBinding;
  private Binding<BaseBroadcastReceiver> baseReceiverBinding;

  public AlarmBroadcastReceiver$$InjectAdapter() {
    super("ch.garsavel.timely.alarm.AlarmBroadcastReceiver", "members/ch.garsavel.timely.alarm.AlarmBroadcastReceiver", false, AlarmBroadcastReceiver.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    alarmManagerBinding = (Binding<AlarmManager>) linker.requestBinding("ch.garsavel.timely.alarm.AlarmManager", AlarmBroadcastReceiver.class);
    timeManagerBinding = (Binding<TimeManager>) linker.requestBinding("ch.garsavel.timely.ntpsync.TimeManager", AlarmBroadcastReceiver.class);
    timerManagerBinding = (Binding<TimerManager>) linker.requestBinding("ch.garsavel.timely.time.TimerManager", AlarmBroadcastReceiver.class);
    androidAlarmManagerBinding = (Binding<AndroidAlarmManager>) linker.requestBinding("ch.garsavel.timely.util.AndroidAlarmManager", AlarmBroadcastReceiver.class);
    syncSchedulerBinding = (Binding<SyncScheduler>) linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler", AlarmBroadcastReceiver.class);
    // The members/ key asks for the base class's field injector rather than a provider, because
    // the receiver object already exists when it is used.
    baseReceiverBinding = (Binding<BaseBroadcastReceiver>) linker.requestBinding("members/ch.garsavel.timely.inject.BaseBroadcastReceiver", AlarmBroadcastReceiver.class, false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> injectables, Set<Binding<?>> needsMembersInjection) {
    needsMembersInjection.add(alarmManagerBinding);
    needsMembersInjection.add(timeManagerBinding);
    needsMembersInjection.add(timerManagerBinding);
    needsMembersInjection.add(androidAlarmManagerBinding);
    needsMembersInjection.add(syncSchedulerBinding);
    needsMembersInjection.add(baseReceiverBinding);
  }

  @Override
  public AlarmBroadcastReceiver get() {
    AlarmBroadcastReceiver result = new AlarmBroadcastReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AlarmBroadcastReceiver object) {
    object.alarmManager = alarmManagerBinding.get();
    object.timeManager = timeManagerBinding.get();
    object.timerManager = timerManagerBinding.get();
    object.androidAlarmManager = androidAlarmManagerBinding.get();
    object.syncScheduler = syncSchedulerBinding.get();
    // Base-class members are injected last, after this class's own fields have been set.
    baseReceiverBinding.injectMembers(object);
  }

}

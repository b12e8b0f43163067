/*
 * Builds AlarmService objects and fills their injected fields for the Dagger graph. attach asks
 * the linker for one binding per injected field, plus a members-only binding for BaseService.
 * getDependencies reports all of these as member-injection dependencies. injectMembers reads each
 * binding's value into the matching field and then lets the BaseService binding fill the inherited
 * fields. attach must run before get or injectMembers, since until then every binding field is
 * null.
 */
package ch.garsavel.timely.services;

import ch.garsavel.timely.alarm.AlarmManager;
import ch.garsavel.timely.alarm.PickupManager;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.broadcast.BroadcastManager;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.notification.CCNotificationManager;
import ch.garsavel.timely.ntpsync.TimeManager;
import ch.garsavel.timely.sound.OwnSoundManager;
import ch.garsavel.timely.theme.ThemeCache;
import ch.garsavel.timely.util.DeviceActivityManager;
import ch.garsavel.timely.wakelock.WakelockManager;
import ch.garsavel.timely.wakelock.WakelockParkinglot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binder of type ch.garsavel.timely.services.AlarmService
 */
public final class AlarmService$$InjectAdapter extends Binding<AlarmService> implements Provider<AlarmService>, MembersInjector<AlarmService>{
  /**
   * Each field holds the linker's binding for one injected AlarmService field of the same type;
   * all of them are null until attach runs.
   */
  private Binding<RingtoneRegistry> ringtoneRegistry;
  private Binding<WakelockParkinglot> wakelockParkinglot;
  private Binding<WakelockManager> wakelockManager;
  private Binding<DataManager> dataManager;
  private Binding<OwnSoundManager> ownSoundManager;
  private Binding<DataListenerManager> dataListenerManager;
  private Binding<AlarmManager> alarmManager;
  private Binding<TimeManager> timeManager;
  private Binding<PickupManager> pickupManager;
  private Binding<BroadcastManager> broadcastManager;
  private Binding<CCNotificationManager> notificationManager;
  private Binding<Analytics> analytics;
  private Binding<DeviceActivityManager> deviceActivityManager;
  private Binding<ThemeCache> themeCache;
  /**
   * Keyed with the members/ prefix for BaseService, so it is used only to inject the fields
   * declared there, never to construct an object.
   */
  private Binding<BaseService> supertype;

  public AlarmService$$InjectAdapter() {
    // The false flag leaves the binding unscoped, so each call to get builds a new AlarmService.
    super("ch.garsavel.timely.services.AlarmService", "members/ch.garsavel.timely.services.AlarmService", false, AlarmService.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each request names its dependency by fully qualified type name and passes AlarmService.class
    // as the requester. The cast to the typed binding is unchecked.
    ringtoneRegistry = (Binding<RingtoneRegistry>) linker.requestBinding("ch.garsavel.timely.alarm.RingtoneRegistry", AlarmService.class);
    wakelockParkinglot = (Binding<WakelockParkinglot>) linker.requestBinding("ch.garsavel.timely.wakelock.WakelockParkinglot", AlarmService.class);
    wakelockManager = (Binding<WakelockManager>) linker.requestBinding("ch.garsavel.timely.wakelock.WakelockManager", AlarmService.class);
    dataManager = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", AlarmService.class);
    ownSoundManager = (Binding<OwnSoundManager>) linker.requestBinding("ch.garsavel.timely.sound.OwnSoundManager", AlarmService.class);
    dataListenerManager = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", AlarmService.class);
    alarmManager = (Binding<AlarmManager>) linker.requestBinding("ch.garsavel.timely.alarm.AlarmManager", AlarmService.class);
    timeManager = (Binding<TimeManager>) linker.requestBinding("ch.garsavel.timely.ntpsync.TimeManager", AlarmService.class);
    pickupManager = (Binding<PickupManager>) linker.requestBinding("ch.garsavel.timely.alarm.PickupManager", AlarmService.class);
    broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("ch.garsavel.timely.broadcast.BroadcastManager", AlarmService.class);
    notificationManager = (Binding<CCNotificationManager>) linker.requestBinding("ch.garsavel.timely.notification.CCNotificationManager", AlarmService.class);
    analytics = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", AlarmService.class);
    deviceActivityManager = (Binding<DeviceActivityManager>) linker.requestBinding("ch.garsavel.timely.util.DeviceActivityManager", AlarmService.class);
    themeCache = (Binding<ThemeCache>) linker.requestBinding("ch.garsavel.timely.theme.ThemeCache", AlarmService.class);
    // The members/ key requests only BaseService's field injection, which matches how
    // injectMembers uses this binding below.
    supertype = (Binding<BaseService>) linker.requestBinding("members/ch.garsavel.timely.services.BaseService", AlarmService.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(ringtoneRegistry);
    injectMembersBindings.add(wakelockParkinglot);
    injectMembersBindings.add(wakelockManager);
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(ownSoundManager);
    injectMembersBindings.add(dataListenerManager);
    injectMembersBindings.add(alarmManager);
    injectMembersBindings.add(timeManager);
    injectMembersBindings.add(pickupManager);
    injectMembersBindings.add(broadcastManager);
    injectMembersBindings.add(notificationManager);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(deviceActivityManager);
    injectMembersBindings.add(themeCache);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AlarmService get() {
    return newAlarmService();
  }

  /**
   * Constructs the service first and then injects it, so the returned instance has every injected
   * field set.
   */
  public AlarmService newAlarmService() {
    AlarmService result = new AlarmService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AlarmService object) {
    // Each get follows that type's own binding, shared or fresh. The target fields are
    // package-private or protected, which lets this adapter in the same package assign them.
    object.ringtoneRegistry = ringtoneRegistry.get();
    object.wakelockParkinglot = wakelockParkinglot.get();
    object.wakelockManager = wakelockManager.get();
    object.dataManager = dataManager.get();
    object.ownSoundManager = ownSoundManager.get();
    object.dataListenerManager = dataListenerManager.get();
    object.alarmManager = alarmManager.get();
    object.timeManager = timeManager.get();
    object.pickupManager = pickupManager.get();
    object.broadcastManager = broadcastManager.get();
    object.notificationManager = notificationManager.get();
    object.analytics = analytics.get();
    object.deviceActivityManager = deviceActivityManager.get();
    object.themeCache = themeCache.get();
    // Subclass fields are set first, then the BaseService binding fills the inherited ones.
    supertype.injectMembers(object);
  }

}

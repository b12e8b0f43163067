package ch.garsavel.timely.alarm;

import ch.garsavel.timely.activity.BackgroundActivity;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.sound.OwnSoundManager;
import ch.garsavel.timely.theme.ThemeCache;
import ch.garsavel.timely.time.TimerManager;
import ch.garsavel.timely.wakelock.WakelockParkinglot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding is a collection of information about how to inject the {@code members}
 * and {@code parameters} for a Key.
 */
public final class TimerAlarmActivity$$InjectAdapter extends Binding<TimerAlarmActivity> implements Provider<TimerAlarmActivity>, MembersInjector<TimerAlarmActivity> {
  private Binding<ThemeCache> themeCacheBinding;
  private Binding<WakelockParkinglot> wakelockBinding;
  private Binding<TimerManager> timerManagerBinding;
  private Binding<DataManager> dataManagerBinding;
  private Binding<OwnSoundManager> ownSoundBinding;
  private Binding<RingtoneRegistry> ringtoneRegistryBinding;
  private Binding<BackgroundActivity> activityBinding;

  public TimerAlarmActivity$$InjectAdapter() {
    // False: not a singleton, so each get() builds a new instance.
    super("ch.garsavel.timely.alarm.TimerAlarmActivity", "members/ch.garsavel.timely.alarm.TimerAlarmActivity", false, TimerAlarmActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    themeCacheBinding = (Binding<ThemeCache>) linker.requestBinding("ch.garsavel.timely.theme.ThemeCache", TimerAlarmActivity.class);
    wakelockBinding = (Binding<WakelockParkinglot>) linker.requestBinding("ch.garsavel.timely.wakelock.WakelockParkinglot", TimerAlarmActivity.class);
    timerManagerBinding = (Binding<TimerManager>) linker.requestBinding("ch.garsavel.timely.time.TimerManager", TimerAlarmActivity.class);
    dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", TimerAlarmActivity.class);
    ownSoundBinding = (Binding<OwnSoundManager>) linker.requestBinding("ch.garsavel.timely.sound.OwnSoundManager", TimerAlarmActivity.class);
    ringtoneRegistryBinding = (Binding<RingtoneRegistry>) linker.requestBinding("ch.garsavel.timely.alarm.RingtoneRegistry", TimerAlarmActivity.class);
    // BackgroundActivity's members are injected through its members key. With library true and
    // mustHaveInjections false, linking succeeds even when that class declares no @Inject fields.
    activityBinding = (Binding<BackgroundActivity>) linker.requestBinding("members/ch.garsavel.timely.activity.BackgroundActivity", TimerAlarmActivity.class, /* mustHaveInjections */ false, /* library */ true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency here is a field injection. The no-argument constructor needs no
    // get-bindings.
    injectMembersBindings.add(themeCacheBinding);
    injectMembersBindings.add(wakelockBinding);
    injectMembersBindings.add(timerManagerBinding);
    injectMembersBindings.add(dataManagerBinding);
    injectMembersBindings.add(ownSoundBinding);
    injectMembersBindings.add(ringtoneRegistryBinding);
    injectMembersBindings.add(activityBinding);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<TimerAlarmActivity>}.
   */
  @Override
  public TimerAlarmActivity get() {
    // The no-argument constructor is used, then fields are filled by injectMembers.
    TimerAlarmActivity result = new TimerAlarmActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<TimerAlarmActivity>}.
   */
  @Override
  public void injectMembers(TimerAlarmActivity object) {
    // Fields are assigned directly, so they must stay non-private. Same-package access is enough
    // for package-private and protected fields.
    object.themeCache = themeCacheBinding.get();
    object.wakelockParkinglot = wakelockBinding.get();
    object.timerManager = timerManagerBinding.get();
    object.dataManager = dataManagerBinding.get();
    object.ownSoundManager = ownSoundBinding.get();
    object.ringtoneRegistry = ringtoneRegistryBinding.get();
    // Superclass members are injected after this class's own fields.
    activityBinding.injectMembers(object);
  }

}

/*
 * Wires an AlarmFragment's injected fields for the Dagger 1 runtime. The linker first calls
 * attach, which looks up one binding per dependency by its string key and stores it in a field.
 * getDependencies then reports those bindings to the graph. After that, get builds a new fragment
 * and injectMembers fills it by reading each binding's current value. The binding fields stay null
 * until attach has run, so get or injectMembers called before linking fails with a
 * NullPointerException.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.tutorial.TutorialManagerState;
import ch.garsavel.timely.util.AlarmUtils;
import ch.garsavel.timely.util.CloudStateChangedRegistry;
import ch.garsavel.timely.util.CloudStateUtil;
import ch.garsavel.timely.util.LocallyOffWarningRegistry;
import ch.garsavel.timely.util.SoloAnimationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Acts as the binding for AlarmFragment, as a members injector for fragments the platform creates
 * itself, and as a provider that can also construct one.
 */
public final class AlarmFragment$$InjectAdapter extends Binding<AlarmFragment> implements MembersInjector<AlarmFragment>, Provider<AlarmFragment> {
  /**
   * Each field holds the linked binding for the AlarmFragment field of the same type. They are
   * written only in attach and read in getDependencies and injectMembers.
   */
  private Binding<DataManager> dataManagerBinding;
  private Binding<DataListenerManager> dataListenerManagerBinding;
  private Binding<IdGenerator> idGeneratorBinding;
  private Binding<SyncScheduler> syncSchedulerBinding;
  private Binding<AlarmUtils> alarmUtilsBinding;
  private Binding<Analytics> analyticsBinding;
  private Binding<CloudStateUtil> cloudStateUtilBinding;
  private Binding<TimezoneLocaleChangedRegistry> timezoneLocaleChangedRegistryBinding;
  private Binding<SoloAnimationController> soloAnimationControllerBinding;
  private Binding<LocallyOffWarningRegistry> locallyOffWarningRegistryBinding;
  private Binding<CloudStateChangedRegistry> cloudStateChangedRegistryBinding;
  private Binding<TutorialManagerState> tutorialManagerStateBinding;
  private Binding<UserSharedPreferences> userSharedPreferencesBinding;
  private Binding<BaseFragment> baseFragmentBinding;

  /**
   * Registers two keys: the plain class name for providing new instances, and the "members/" key
   * for injecting fields into existing ones. False marks the binding as not a singleton, and
   * AlarmFragment.class is reported as the requirer in linker errors.
   */
  public AlarmFragment$$InjectAdapter() {
    super("ch.garsavel.timely.fragment.AlarmFragment", "members/ch.garsavel.timely.fragment.AlarmFragment", false, AlarmFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified class name of the dependency, so the graph must hold a
    // binding under exactly that string. The unchecked cast relies on that binding producing the
    // named type.
    dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", AlarmFragment.class);
    dataListenerManagerBinding = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", AlarmFragment.class);
    idGeneratorBinding = (Binding<IdGenerator>) linker.requestBinding("ch.garsavel.timely.data.IdGenerator", AlarmFragment.class);
    syncSchedulerBinding = (Binding<SyncScheduler>) linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler", AlarmFragment.class);
    alarmUtilsBinding = (Binding<AlarmUtils>) linker.requestBinding("ch.garsavel.timely.util.AlarmUtils", AlarmFragment.class);
    analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", AlarmFragment.class);
    cloudStateUtilBinding = (Binding<CloudStateUtil>) linker.requestBinding("ch.garsavel.timely.util.CloudStateUtil", AlarmFragment.class);
    timezoneLocaleChangedRegistryBinding = (Binding<TimezoneLocaleChangedRegistry>) linker.requestBinding("ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry", AlarmFragment.class);
    soloAnimationControllerBinding = (Binding<SoloAnimationController>) linker.requestBinding("ch.garsavel.timely.util.SoloAnimationController", AlarmFragment.class);
    locallyOffWarningRegistryBinding = (Binding<LocallyOffWarningRegistry>) linker.requestBinding("ch.garsavel.timely.util.LocallyOffWarningRegistry", AlarmFragment.class);
    cloudStateChangedRegistryBinding = (Binding<CloudStateChangedRegistry>) linker.requestBinding("ch.garsavel.timely.util.CloudStateChangedRegistry", AlarmFragment.class);
    tutorialManagerStateBinding = (Binding<TutorialManagerState>) linker.requestBinding("ch.garsavel.timely.tutorial.TutorialManagerState", AlarmFragment.class);
    userSharedPreferencesBinding = (Binding<UserSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.UserSharedPreferences", AlarmFragment.class);
    // The "members/" key asks for BaseFragment's field injection rather than a BaseFragment
    // instance, so the superclass's own injected fields get filled. The two extra flags are passed
    // through to the linker unchanged.
    baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/ch.garsavel.timely.fragment.BaseFragment", AlarmFragment.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All fourteen bindings go into the members set and none into the get set, because
    // AlarmFragment receives every dependency through fields and none through a constructor.
    injectMembersBindings.add(dataManagerBinding);
    injectMembersBindings.add(dataListenerManagerBinding);
    injectMembersBindings.add(idGeneratorBinding);
    injectMembersBindings.add(syncSchedulerBinding);
    injectMembersBindings.add(alarmUtilsBinding);
    injectMembersBindings.add(analyticsBinding);
    injectMembersBindings.add(cloudStateUtilBinding);
    injectMembersBindings.add(timezoneLocaleChangedRegistryBinding);
    injectMembersBindings.add(soloAnimationControllerBinding);
    injectMembersBindings.add(locallyOffWarningRegistryBinding);
    injectMembersBindings.add(cloudStateChangedRegistryBinding);
    injectMembersBindings.add(tutorialManagerStateBinding);
    injectMembersBindings.add(userSharedPreferencesBinding);
    injectMembersBindings.add(baseFragmentBinding);
  }

  @Override
  public AlarmFragment get() {
    // Uses the no-argument constructor, then runs the same field injection that an existing
    // fragment would receive.
    AlarmFragment result = new AlarmFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AlarmFragment object) {
    // Each field is assigned directly, which works only because the adapter shares AlarmFragment's
    // package and the fields are not private.
    object.dataManager = dataManagerBinding.get();
    object.dataListenerManager = dataListenerManagerBinding.get();
    object.idGenerator = idGeneratorBinding.get();
    object.syncScheduler = syncSchedulerBinding.get();
    object.alarmUtils = alarmUtilsBinding.get();
    object.analytics = analyticsBinding.get();
    object.cloudStateUtil = cloudStateUtilBinding.get();
    object.timezoneLocaleChangedRegistry = timezoneLocaleChangedRegistryBinding.get();
    object.soloAnimationController = soloAnimationControllerBinding.get();
    object.locallyOffWarningRegistry = locallyOffWarningRegistryBinding.get();
    object.cloudStateChangedRegistry = cloudStateChangedRegistryBinding.get();
    object.tutorialManagerState = tutorialManagerStateBinding.get();
    object.userSharedPreferences = userSharedPreferencesBinding.get();
    // Runs after the subclass fields are set and fills the fields declared in BaseFragment on the
    // same object.
    baseFragmentBinding.injectMembers(object);
  }

}

/*
 * Dagger binding for AlarmEditFragment that creates the fragment and fills its injected fields.
 * The Linker must call attach() first; it resolves one Binding per injected type and one for
 * BaseFragment's members, and get() and injectMembers() depend on those fields. getDependencies()
 * reports all ten bindings to the graph as members-injection dependencies. get() builds a fragment
 * with the no-argument constructor, then injectMembers() sets the nine fields and hands the same
 * object to the BaseFragment binding.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.tutorial.TutorialManagerState;
import ch.garsavel.timely.util.AlarmUtils;
import ch.garsavel.timely.util.CloudStateUtil;
import ch.garsavel.timely.util.SoloAnimationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AlarmEditFragment$$InjectAdapter extends Binding<AlarmEditFragment> implements MembersInjector<AlarmEditFragment>, Provider<AlarmEditFragment> {
  /**
   * Null until attach() runs, like every Binding field below; calling injectMembers() before that
   * fails with a NullPointerException.
   */
  private Binding<DataManager> dataManager;
  private Binding<DataListenerManager> dataListenerManager;
  private Binding<AlarmUtils> alarmUtils;
  private Binding<CloudStateUtil> cloudStateUtil;
  private Binding<IdGenerator> idGenerator;
  private Binding<Analytics> analytics;
  private Binding<TimezoneLocaleChangedRegistry> timezoneLocaleChangedRegistry;
  private Binding<SoloAnimationController> soloAnimationController;
  private Binding<TutorialManagerState> tutorialManagerState;
  private Binding<BaseFragment> supertype;

  public AlarmEditFragment$$InjectAdapter() {
    // The fragment is registered under its class name for provision and under the "members/" key
    // for field injection. The false flag marks it as not a singleton, so each get() returns a
    // fresh fragment.
    super("ch.garsavel.timely.fragment.AlarmEditFragment", "members/ch.garsavel.timely.fragment.AlarmEditFragment", false, AlarmEditFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    dataManager = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", AlarmEditFragment.class);
    dataListenerManager = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", AlarmEditFragment.class);
    alarmUtils = (Binding<AlarmUtils>) linker.requestBinding("ch.garsavel.timely.util.AlarmUtils", AlarmEditFragment.class);
    cloudStateUtil = (Binding<CloudStateUtil>) linker.requestBinding("ch.garsavel.timely.util.CloudStateUtil", AlarmEditFragment.class);
    idGenerator = (Binding<IdGenerator>) linker.requestBinding("ch.garsavel.timely.data.IdGenerator", AlarmEditFragment.class);
    analytics = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", AlarmEditFragment.class);
    timezoneLocaleChangedRegistry = (Binding<TimezoneLocaleChangedRegistry>) linker.requestBinding("ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry", AlarmEditFragment.class);
    soloAnimationController = (Binding<SoloAnimationController>) linker.requestBinding("ch.garsavel.timely.util.SoloAnimationController", AlarmEditFragment.class);
    tutorialManagerState = (Binding<TutorialManagerState>) linker.requestBinding("ch.garsavel.timely.tutorial.TutorialManagerState", AlarmEditFragment.class);
    // The base class is requested under its "members/" key with the two extra flags, so only
    // BaseFragment's field injection is linked, not a way to construct it.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/ch.garsavel.timely.fragment.BaseFragment", AlarmEditFragment.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members-injection set and none into getBindings, because the
    // fragment is built with a plain no-argument constructor.
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(dataListenerManager);
    injectMembersBindings.add(alarmUtils);
    injectMembersBindings.add(cloudStateUtil);
    injectMembersBindings.add(idGenerator);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(timezoneLocaleChangedRegistry);
    injectMembersBindings.add(soloAnimationController);
    injectMembersBindings.add(tutorialManagerState);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AlarmEditFragment get() {
    AlarmEditFragment result = new AlarmEditFragment();
    // Provision and field injection share one path, so a fragment from get() and one created by
    // the framework and passed to injectMembers() end up with the same fields.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AlarmEditFragment object) {
    object.dataManager = dataManager.get();
    object.dataListenerManager = dataListenerManager.get();
    object.alarmUtils = alarmUtils.get();
    object.cloudStateUtil = cloudStateUtil.get();
    object.idGenerator = idGenerator.get();
    object.analytics = analytics.get();
    object.timezoneLocaleChangedRegistry = timezoneLocaleChangedRegistry.get();
    object.soloAnimationController = soloAnimationController.get();
    object.tutorialManagerState = tutorialManagerState.get();
    // Runs after this class's own fields are set, so BaseFragment's injected members are filled
    // last on the same object.
    supertype.injectMembers(object);
  }
}

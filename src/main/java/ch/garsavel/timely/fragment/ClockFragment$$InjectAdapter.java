/*
 * Fills ClockFragment's four injected fields for dagger and then hands the same object to
 * BaseFragment's members binding, so the inherited soloAnimationController is filled as well.
 * attach requests the four bindings by type key plus the BaseFragment members key, and
 * getDependencies reports all five as members-injection dependencies. get creates a ClockFragment
 * with its no-argument constructor and injects it through injectMembers.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.time.NextAlarmChangedRegistry;
import ch.garsavel.timely.time.NextAlarmManager;
import ch.garsavel.timely.view.ClockPreviewAdapter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ClockFragment$$InjectAdapter extends Binding<ClockFragment> implements MembersInjector<ClockFragment>, Provider<ClockFragment> {

    private Binding<ClockPreviewAdapter> clockPreviewAdapterBinding;
    private Binding<DataListenerManager> dataListenerManagerBinding;
    private Binding<NextAlarmChangedRegistry> nextAlarmChangedRegistryBinding;
    private Binding<NextAlarmManager> nextAlarmManagerBinding;

    private Binding<BaseFragment> baseFragmentBinding;

    public ClockFragment$$InjectAdapter() {
        super("ch.garsavel.timely.fragment.ClockFragment", "members/ch.garsavel.timely.fragment.ClockFragment", false, ClockFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        clockPreviewAdapterBinding = (Binding<ClockPreviewAdapter>) linker.requestBinding("ch.garsavel.timely.view.ClockPreviewAdapter", ClockFragment.class);
        dataListenerManagerBinding = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", ClockFragment.class);
        nextAlarmManagerBinding = (Binding<NextAlarmManager>) linker.requestBinding("ch.garsavel.timely.time.NextAlarmManager", ClockFragment.class);
        nextAlarmChangedRegistryBinding = (Binding<NextAlarmChangedRegistry>) linker.requestBinding("ch.garsavel.timely.time.NextAlarmChangedRegistry", ClockFragment.class);
        // Requested by the members key, which resolves to BaseFragment's member-injection binding,
        // so only field injection is delegated to it, not construction.
        baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/ch.garsavel.timely.fragment.BaseFragment", ClockFragment.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(clockPreviewAdapterBinding);
        injectMembersBindings.add(dataListenerManagerBinding);
        injectMembersBindings.add(nextAlarmManagerBinding);
        injectMembersBindings.add(nextAlarmChangedRegistryBinding);
        injectMembersBindings.add(baseFragmentBinding);
    }

    @Override
    public ClockFragment get() {
        ClockFragment result = new ClockFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ClockFragment object) {
        object.clockPreviewAdapter = clockPreviewAdapterBinding.get();
        object.dataListenerManager = dataListenerManagerBinding.get();
        object.nextAlarmManager = nextAlarmManagerBinding.get();
        object.nextAlarmChangedRegistry = nextAlarmChangedRegistryBinding.get();
        // Runs after this level's four fields are set, filling the fields BaseFragment declares on
        // the same object.
        baseFragmentBinding.injectMembers(object);
    }

}

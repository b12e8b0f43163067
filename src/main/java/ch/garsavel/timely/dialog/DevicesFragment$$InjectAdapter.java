/*
 * Supplies DevicesFragment instances and fills their injected fields for a Dagger linker. attach
 * looks up bindings for the data manager, the listener manager, analytics and the base dialog's
 * members, each by its key string. getDependencies reports those bindings to the linker. get and
 * injectMembers then read them to fill a fragment. attach must therefore run before get or
 * injectMembers, because the four binding fields stay null until it does.
 */
package ch.garsavel.timely.dialog;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} for {@code ch.garsavel.timely.dialog.DevicesFragment} objects.  This adapter
 * can be used to inject members of a {@code DevicesFragment} instance.  Furthermore, this
 * adapter can be used as a {@link Provider}, {@link MembersInjector}, or both.
 */
public final class DevicesFragment$$InjectAdapter extends Binding<DevicesFragment>
        implements Provider<DevicesFragment>, MembersInjector<DevicesFragment> {
    /**
     * Resolved in attach and read only in injectMembers; the same order applies to the three
     * fields below.
     */
    private Binding<DataManager> dataManagerBinding;
    private Binding<DataListenerManager> dataListenerManagerBinding;
    private Binding<Analytics> analyticsBinding;
    private Binding<BaseDialogFragment> baseDialogFragmentBinding;

    public DevicesFragment$$InjectAdapter() {
        // Registers both the plain key and the "members/" key, so this adapter can serve as a
        // provider and as a members injector.
        super("ch.garsavel.timely.dialog.DevicesFragment", "members/ch.garsavel.timely.dialog.DevicesFragment", false, DevicesFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", DevicesFragment.class);
        dataListenerManagerBinding = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", DevicesFragment.class);
        analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", DevicesFragment.class);
        // Requested by its "members/" key, so this binding fills the fields that DevicesFragment
        // inherits from BaseDialogFragment rather than providing a new instance.
        baseDialogFragmentBinding = (Binding<BaseDialogFragment>) linker.requestBinding("members/ch.garsavel.timely.dialog.BaseDialogFragment", DevicesFragment.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four go into injectMembersBindings and none into getBindings, because get() uses the
        // no-argument constructor and needs nothing for construction.
        injectMembersBindings.add(dataManagerBinding);
        injectMembersBindings.add(dataListenerManagerBinding);
        injectMembersBindings.add(analyticsBinding);
        injectMembersBindings.add(baseDialogFragmentBinding);
    }

    @Override
    public DevicesFragment get() {
        // Plain construction, so a fragment built here is a DevicesFragment and not the
        // DevicesFragment_ subclass that the builders create.
        DevicesFragment result = new DevicesFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DevicesFragment object) {
        object.dataManager = dataManagerBinding.get();
        object.dataListenerManager = dataListenerManagerBinding.get();
        object.analytics = analyticsBinding.get();
        // The inherited fields are filled after this class's own fields, through the base class's
        // binding.
        baseDialogFragmentBinding.injectMembers(object);
    }
}

/*
 * Injects SetTimeFragment's dependencies through Dagger. attach asks the linker for the Analytics
 * and SoloAnimationController bindings and for BaseFragment's members binding, and getDependencies
 * reports all three as members-injection dependencies. injectMembers sets the two fields, then
 * passes the same object to the base-class binding. attach must run before get or injectMembers,
 * since the binding fields stay null until then.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.util.SoloAnimationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class definition for injecting dependencies in {@link ch.garsavel.timely.fragment.SetTimeFragment}.
 */
public final class SetTimeFragment$$InjectAdapter
        extends Binding<SetTimeFragment>
        implements MembersInjector<SetTimeFragment>, Provider<SetTimeFragment> {

    private Binding<Analytics> analyticsBinding;

    private Binding<SoloAnimationController> soloAnimationControllerBinding;

    private Binding<BaseFragment> baseFragmentBinding;

    public SetTimeFragment$$InjectAdapter() {
        // The binding is registered under both the plain key and the "members/" key and is not a
        // singleton, so each get call builds a new fragment.
        super("ch.garsavel.timely.fragment.SetTimeFragment",
                "members/ch.garsavel.timely.fragment.SetTimeFragment",
                NOT_SINGLETON, SetTimeFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        analyticsBinding = (Binding<Analytics>) linker.requestBinding(
                "ch.garsavel.timely.analytics.Analytics",
                SetTimeFragment.class);
        soloAnimationControllerBinding = (Binding<SoloAnimationController>) linker.requestBinding(
                "ch.garsavel.timely.util.SoloAnimationController",
                SetTimeFragment.class);
        // The "members/" key asks only for field injection of the superclass, not for a way to
        // construct a BaseFragment.
        baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding(
                "members/ch.garsavel.timely.fragment.BaseFragment",
                SetTimeFragment.class,
                false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(analyticsBinding);
        injectMembersBindings.add(soloAnimationControllerBinding);
        injectMembersBindings.add(baseFragmentBinding);
    }

    @Override
    public SetTimeFragment get() {
        SetTimeFragment result = new SetTimeFragment();
        // A new fragment is injected before it is returned, so callers of get never see empty
        // injected fields.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SetTimeFragment object) {
        object.analytics = analyticsBinding.get();
        object.soloAnimationController = soloAnimationControllerBinding
                .get();
        // Subclass fields are assigned first, then the inherited members are injected into the
        // same object.
        baseFragmentBinding.injectMembers(object);
    }
}

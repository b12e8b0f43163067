/*
 * Supplies BaseFragment's single injected field for dagger's object graph. attach asks the linker
 * for the SoloAnimationController binding, getDependencies lists it as a members-injection
 * dependency, and injectMembers reads it into soloAnimationController. get builds a new
 * BaseFragment and injects it the same way, so attach must have run before get or injectMembers.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.util.SoloAnimationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BaseFragment$$InjectAdapter extends Binding<BaseFragment> implements MembersInjector<BaseFragment>, Provider<BaseFragment> {

    private Binding<SoloAnimationController> soloAnimationControllerBinding;

    public BaseFragment$$InjectAdapter() {
        // The keys are the class name and its members key; false marks the binding as not a
        // singleton.
        super("ch.garsavel.timely.fragment.BaseFragment", "members/ch.garsavel.timely.fragment.BaseFragment", false, BaseFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        soloAnimationControllerBinding = (Binding<SoloAnimationController>) linker.requestBinding("ch.garsavel.timely.util.SoloAnimationController", BaseFragment.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(soloAnimationControllerBinding);
    }

    @Override
    public BaseFragment get() {
        BaseFragment result = new BaseFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BaseFragment object) {
        object.soloAnimationController = soloAnimationControllerBinding.get();
    }

}

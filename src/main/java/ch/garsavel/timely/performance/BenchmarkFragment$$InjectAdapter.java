/*
 * Lets Dagger create and inject BenchmarkFragment through field injection. attach resolves
 * bindings for Analytics, PerformanceManager and SoloAnimationController, plus the members
 * injector of BaseFragment. getDependencies lists all four as member-injection dependencies, not
 * constructor ones. newInstance calls the no-argument constructor and then injectMembers, which
 * sets the three fields and lets the BaseFragment injector fill the inherited ones. attach must
 * run first, because every binding field starts out null.
 */
package ch.garsavel.timely.performance;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.fragment.BaseFragment;
import ch.garsavel.timely.util.SoloAnimationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to create instances of {@code BenchmarkFragment}.
 */
public final class BenchmarkFragment$$InjectAdapter extends Binding<BenchmarkFragment> implements MembersInjector<BenchmarkFragment>, Provider<BenchmarkFragment> {
    private Binding<Analytics> analyticsBinding;
    private Binding<PerformanceManager> performanceManagerBinding;
    private Binding<SoloAnimationController> soloAnimationBinding;
    private Binding<BaseFragment> baseFragmentBinding;

    public BenchmarkFragment$$InjectAdapter() {
        // The singleton flag is false, so each get builds a new fragment.
        super("ch.garsavel.timely.performance.BenchmarkFragment", "members/ch.garsavel.timely.performance.BenchmarkFragment", false, BenchmarkFragment.class);
    }

    @Override public void attach(Linker linker) {
        analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", BenchmarkFragment.class);
        performanceManagerBinding = (Binding<PerformanceManager>) linker.requestBinding("ch.garsavel.timely.performance.PerformanceManager", BenchmarkFragment.class);
        soloAnimationBinding = (Binding<SoloAnimationController>) linker.requestBinding("ch.garsavel.timely.util.SoloAnimationController", BenchmarkFragment.class);
        // The members/ key asks for BaseFragment's field injector rather than a provider, so
        // inherited @Inject fields get filled too.
        baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/ch.garsavel.timely.fragment.BaseFragment", BenchmarkFragment.class, false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four go into injectMembersBindings because the fragment is built with a plain
        // constructor and receives them only through fields.
        injectMembersBindings.add(analyticsBinding);
        injectMembersBindings.add(performanceManagerBinding);
        injectMembersBindings.add(soloAnimationBinding);
        injectMembersBindings.add(baseFragmentBinding);
    }

    @Override public BenchmarkFragment get() {
        return newInstance();
    }

    public BenchmarkFragment newInstance() {
        BenchmarkFragment result = new BenchmarkFragment();
        // Injection happens right after construction, so the fields are set before the framework
        // runs any lifecycle method.
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(BenchmarkFragment object) {
        object.analytics = analyticsBinding.get();
        object.performanceManager = performanceManagerBinding.get();
        object.soloAnimationController = soloAnimationBinding.get();
        // The superclass injector runs last, after this class's own three fields are assigned.
        baseFragmentBinding.injectMembers(object);
    }
}

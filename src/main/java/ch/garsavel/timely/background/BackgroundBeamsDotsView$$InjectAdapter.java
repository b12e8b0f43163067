/*
 * Dagger members injector for BackgroundBeamsDotsView: attach asks the linker for the registry,
 * the performance manager and the InjectableView members binding, and getDependencies reports all
 * three. injectMembers then fills the view's two @Inject fields and hands the view to the
 * superclass binding. attach must have run before injectMembers, since the binding fields stay
 * null until then.
 */
package ch.garsavel.timely.background;

import ch.garsavel.timely.performance.PerformanceLevelChangedRegistry;
import ch.garsavel.timely.performance.PerformanceManager;
import ch.garsavel.timely.view.InjectableView;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of BackgroundBeamsDotsView.
 */
public final class BackgroundBeamsDotsView$$InjectAdapter extends Binding<Object>
        implements MembersInjector<Object> {

    private Binding<PerformanceLevelChangedRegistry> registry;
    private Binding<PerformanceManager> performanceManager;
    private Binding<InjectableView> injectableViewBinding;

    public BackgroundBeamsDotsView$$InjectAdapter() {
        // A null provide key makes this a members-only binding: it fills the fields of a view that
        // already exists and never constructs one.
        super(null,
                "members/ch.garsavel.timely.background.BackgroundBeamsDotsView",
                false, BackgroundBeamsDotsView.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        registry = (Binding<PerformanceLevelChangedRegistry>) linker.requestBinding(
                "ch.garsavel.timely.performance.PerformanceLevelChangedRegistry",
                BackgroundBeamsDotsView.class);
        performanceManager = (Binding<PerformanceManager>) linker.requestBinding(
                "ch.garsavel.timely.performance.PerformanceManager", BackgroundBeamsDotsView.class);
        // This is a "members/" key, so it injects InjectableView's own fields into the same object
        // rather than providing a value.
        injectableViewBinding =
                (Binding<InjectableView>) linker.requestBinding(
                        "members/ch.garsavel.timely.view.InjectableView",
                        BackgroundBeamsDotsView.class, false, true);
    }

    @Override
    public void getDependencies(Set getBindings, Set injectMembersBindings) {
        // All three go into the members-injection set; nothing is added to getBindings because
        // this binding provides no instance.
        injectMembersBindings.add(registry);
        injectMembersBindings.add(performanceManager);
        injectMembersBindings.add(injectableViewBinding);
    }

    @Override
    public void injectMembers(Object object) {
        injectMembers((BackgroundBeamsDotsView) object);
    }

    /**
     * Own fields are set before the superclass members are injected, and each field gets whatever
     * instance its binding returns from get().
     */
    public void injectMembers(BackgroundBeamsDotsView injectable) {
        injectable.registry = registry.get();
        injectable.performanceManager = performanceManager.get();
        injectableViewBinding.injectMembers(injectable);
    }
}

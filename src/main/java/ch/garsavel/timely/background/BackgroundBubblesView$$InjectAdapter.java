/*
 * Dagger members injector for BackgroundBubblesView: attach fetches bindings for the performance
 * registry, the performance manager and the InjectableView members, and getDependencies adds all
 * three to the members-injection set. injectMembers sets the view's two @Inject fields and then
 * has the superclass binding inject the same object. attach has to come first, because until then
 * the binding fields are null.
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
 * An injector for BackgroundBubblesView
 */
public final class BackgroundBubblesView$$InjectAdapter extends Binding<Object>
        implements MembersInjector<Object> {

    private Binding<PerformanceLevelChangedRegistry> registry;
    private Binding<PerformanceManager> performanceManager;
    private Binding<InjectableView> injectableViewBinding;

    public BackgroundBubblesView$$InjectAdapter() {
        // The null provide key means this binding cannot create a BackgroundBubblesView; it only
        // fills fields on one that already exists.
        super(null,
                "members/ch.garsavel.timely.background.BackgroundBubblesView", false,
                BackgroundBubblesView.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        registry = (Binding<PerformanceLevelChangedRegistry>) linker.requestBinding(
                "ch.garsavel.timely.performance.PerformanceLevelChangedRegistry",
                BackgroundBubblesView.class);
        performanceManager = (Binding<PerformanceManager>) linker.requestBinding(
                "ch.garsavel.timely.performance.PerformanceManager", BackgroundBubblesView.class);
        // The "members/" key injects the InjectableView fields of this same view rather than
        // providing a value.
        injectableViewBinding =
                (Binding<InjectableView>) linker.requestBinding(
                        "members/ch.garsavel.timely.view.InjectableView",
                        BackgroundBubblesView.class, false, true);
    }

    @Override
    public void getDependencies(Set getBindings, Set injectMembersBindings) {
        // Nothing is put into getBindings, since this binding provides no instance of its own.
        injectMembersBindings.add(registry);
        injectMembersBindings.add(performanceManager);
        injectMembersBindings.add(injectableViewBinding);
    }

    @Override
    public void injectMembers(Object object) {
        injectMembers((BackgroundBubblesView) object);
    }

    /**
     * The subclass fields are assigned first, then the InjectableView members are injected into
     * the same object.
     */
    public void injectMembers(BackgroundBubblesView injectable) {
        injectable.registry = registry.get();
        injectable.performanceManager = performanceManager.get();
        injectableViewBinding.injectMembers(injectable);
    }
}

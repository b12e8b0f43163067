package ch.garsavel.timely.background;

import ch.garsavel.timely.performance.PerformanceLevelChangedRegistry;
import ch.garsavel.timely.performance.PerformanceManager;
import ch.garsavel.timely.view.InjectableView;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding that injects field for this instance of its enclosing type. The returned binding cannot
 * be used to instantiate instances of the enclosing type.
 */
public final class BackgroundCircleEffectView$$InjectAdapter extends Binding<BackgroundCircleEffectView>
        implements MembersInjector<BackgroundCircleEffectView> {
    /**
     * Holds the linked bindings that supply the view's two injected fields and its supertype's
     * members.
     */
    private Binding<PerformanceManager> performanceManager;
    private Binding<PerformanceLevelChangedRegistry> performanceLevelChangedRegistry;
    private Binding<InjectableView> supertype;

    public BackgroundCircleEffectView$$InjectAdapter() {
        // A null provide key and the "members/" key make this binding inject fields only, and
        // false marks it as not a singleton.
        super(null, "members/ch.garsavel.timely.background.BackgroundCircleEffectView", false, BackgroundCircleEffectView.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Bindings are resolved by class-name key. Renaming a dependency type means updating these
        // strings.
        performanceManager = (Binding<PerformanceManager>) linker.requestBinding("ch.garsavel.timely.performance.PerformanceManager", BackgroundCircleEffectView.class);
        performanceLevelChangedRegistry = (Binding<PerformanceLevelChangedRegistry>) linker.requestBinding("ch.garsavel.timely.performance.PerformanceLevelChangedRegistry", BackgroundCircleEffectView.class);
        supertype = (Binding<InjectableView>) linker.requestBinding("members/ch.garsavel.timely.view.InjectableView", BackgroundCircleEffectView.class, false, true);
    }

    /**
     * Adds the bindings for the injectable fields and the supertype.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only members-injection dependencies are reported, since this binding never constructs
        // the view.
        injectMembersBindings.add(performanceManager);
        injectMembersBindings.add(performanceLevelChangedRegistry);
        injectMembersBindings.add(supertype);
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * then delegates to the supertype binding.
     */
    @Override
    public void injectMembers(BackgroundCircleEffectView object) {
        // This view's own fields are set before InjectableView's members are injected.
        object.performanceManager = performanceManager.get();
        object.performanceLevelChangedRegistry = performanceLevelChangedRegistry.get();
        supertype.injectMembers(object);
    }

}

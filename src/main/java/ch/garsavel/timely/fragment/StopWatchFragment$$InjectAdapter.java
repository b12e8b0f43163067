package ch.garsavel.timely.fragment;

import ch.garsavel.timely.time.StopWatchManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<StopWatchFragment>} implementation which satisfies
 * Dagger's infrastructure requirements:
 * <ul>
 * <li>Injects the annotated fields.
 * <li>Notifies Dagger which types we depend on.
 * <li>Attach ourselves to our superclass.
 * </ul>
 */
public final class StopWatchFragment$$InjectAdapter extends Binding<StopWatchFragment> implements MembersInjector<StopWatchFragment>, Provider<StopWatchFragment> {

    private Binding<StopWatchManager> stopWatchManagerBinding;

    private Binding<BaseFragment> baseFragmentBinding;

    /**
     * Creates a new, non-singleton binding to {@link StopWatchFragment}.
     */
    public StopWatchFragment$$InjectAdapter() {
        // The first key is the provider key and the second is the members key. NOT_SINGLETON means
        // get() builds a new fragment on every call.
        super("ch.garsavel.timely.fragment.StopWatchFragment", "members/ch.garsavel.timely.fragment.StopWatchFragment", NOT_SINGLETON, StopWatchFragment.class);
    }

    /**
     * Links to each dependency and to the superclass's members binding.
     * @param linker The Linker that ties our dependencies.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        stopWatchManagerBinding = (Binding<StopWatchManager>) linker.requestBinding("ch.garsavel.timely.time.StopWatchManager", StopWatchFragment.class);

        // Requests the BaseFragment members binding so the superclass's injected fields are filled
        // as well.
        baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/ch.garsavel.timely.fragment.BaseFragment", StopWatchFragment.class, false, true);
    }

    /**
     * Provides this class's dependencies, and dependencies of our superclass, for
     * Dagger's benefit.
     * @param bindings Not used here.
     * @param annotationBindings Receives the field and superclass bindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> annotationBindings) {
        // Both bindings are reported as field/superclass dependencies, while the constructor
        // binding set stays empty.
        annotationBindings.add(stopWatchManagerBinding);
        annotationBindings.add(baseFragmentBinding);
    }

    /**
     * Calls the constructor, injects the new instance's members and returns it.
     * @return fully formed instance of StopWatchFragment.
     */
    @Override
    public StopWatchFragment get() {
        StopWatchFragment result = new StopWatchFragment();
        injectMembers(result);

        return result;
    }

    /**
     * Injects this class's member fields on the given instance, then lets
     * the superclass binding inject its own members.
     * @param object The StopWatchFragment instance to be injected.
     */
    @Override
    public void injectMembers(StopWatchFragment object) {
        // The fragment's own field is set first, then the superclass binding injects its members
        // into the same instance.
        object.stopWatchManager = stopWatchManagerBinding.get();

        baseFragmentBinding.injectMembers(object);
    }

}

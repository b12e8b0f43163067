package ch.garsavel.timely.view;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects the members of {@link LapListView}.
 */
public final class LapListView$$InjectAdapter extends Binding<LapListView> implements MembersInjector<LapListView>
{
    // Binding data.
    private Binding<BackgroundThemeChangeRegistry> registryBinding;

    /*
     * (non Javadoc)
     * @see dagger.internal.Binding#injectMembers(java.lang.Object)
     * @param object The object in whose fields to inject.
     */
    @Override
    public void injectMembers(LapListView object)
    {
        injectFields(object);
    }

    /** Default constructor. */
    public LapListView$$InjectAdapter()
    {
        super(
                null, "members/ch.garsavel.timely.view.LapListView",
                false, LapListView.class);
    }

    /*
     * (non Javadoc)
     * @see dagger.internal.Binding#attach
     * @param linker The linker resolving the bindings.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker)
    {
        registryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding(
                "ch.garsavel.timely.view.BackgroundThemeChangeRegistry", LapListView.class);
    }

    /*
     * (non Javadoc)
     * @see dagger.internal.Binding#getDependencies
     * @param allDependencies A set of known dependencies.
     * @param injectMembersBindings The bindings used for member injection.
     */
    @Override
    public void getDependencies(
            Set<Binding<?>> allDependencies, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(registryBinding);
    }

    /** Dependency injection implementation. */
    public void injectFields(LapListView o)
    {
        o.registry = registryBinding.get();
    }
}

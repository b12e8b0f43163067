package ch.garsavel.timely.view;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects the members of {@link MainActionBarView}.
 */
public final class MainActionBarView$$InjectAdapter extends Binding<MainActionBarView> implements MembersInjector<MainActionBarView>
{
    // Binding data.
    private Binding<BackgroundThemeChangeRegistry> themeChangeRegistryBinding;
    private Binding<InjectableFramelayout> frameLayoutBinding;

    /*
     * (non Javadoc)
     * @see dagger.internal.Binding#injectMembers(java.lang.Object)
     * @param object The object in whose fields to inject.
     */
    @Override
    public void injectMembers(MainActionBarView object)
    {
        injectFields(object);
    }

    /** Default constructor. */
    public MainActionBarView$$InjectAdapter()
    {
        super(
                null, "members/ch.garsavel.timely.view.MainActionBarView",
                false, MainActionBarView.class);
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
        themeChangeRegistryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding(
                "ch.garsavel.timely.view.BackgroundThemeChangeRegistry", MainActionBarView.class);
        frameLayoutBinding = (Binding<InjectableFramelayout>) linker.requestBinding(
                "members/ch.garsavel.timely.view.InjectableFramelayout", MainActionBarView.class,
                false,
                true);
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
        injectMembersBindings.add(themeChangeRegistryBinding);
        injectMembersBindings.add(frameLayoutBinding);
    }

    /** Dependency injection implementation. */
    public void injectFields(MainActionBarView o)
    {
        o.themeChangeRegistry = themeChangeRegistryBinding.get();

        // Hook for injection into a super class.
        frameLayoutBinding.injectMembers(o);
    }
}

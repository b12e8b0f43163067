/*
 * Injects SnoozeButtonView's members through Dagger. attach asks the Linker for the Analytics and
 * Cache bindings and for the members binding of InjectableView. getDependencies reports those
 * bindings as injection dependencies. injectMembers fills the two fields and then lets the
 * superclass binding inject its own members, so attach must run before injectMembers.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.cache.Cache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SnoozeButtonView$$InjectAdapter extends Binding<SnoozeButtonView> implements MembersInjector<SnoozeButtonView>
{
    private Binding<Analytics> analyticsBinding;
    private Binding<Cache> cacheBinding;
    private Binding<InjectableView> viewBinding;

    public SnoozeButtonView$$InjectAdapter()
    {
        // The provide key is null and only a members key is given, so this binding can inject an
        // existing view but cannot build one.
        super(null, "members/ch.garsavel.timely.view.SnoozeButtonView", false, SnoozeButtonView.class);
    }

    @Override
    public void attach(Linker linker)
    {
        analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", SnoozeButtonView.class);
        cacheBinding = (Binding<Cache>) linker.requestBinding("ch.garsavel.timely.cache.Cache", SnoozeButtonView.class);
        // This is the superclass's members key rather than a provide key, so InjectableView's own
        // injected fields are filled by the same pass.
        viewBinding = (Binding<InjectableView>) linker.requestBinding("members/ch.garsavel.timely.view.InjectableView", SnoozeButtonView.class, false, true);
    }

    @Override
    public void getDependencies(Set getBindings, Set injectBindings)
    {
        injectBindings.add(analyticsBinding);
        injectBindings.add(cacheBinding);
        injectBindings.add(viewBinding);
    }

    @Override
    public void injectMembers(SnoozeButtonView object)
    {
        // Each get() resolves through a binding set up in attach, so calling this before attach
        // would dereference null bindings.
        object.analytics = analyticsBinding.get();
        object.cache = cacheBinding.get();
        // The superclass members are injected after this class's fields are assigned.
        viewBinding.injectMembers(object);
    }

}

/*
 * Dagger binding that creates the singleton LocallyOffWarningRegistry and fills its inherited
 * fields. get builds it with the no-argument constructor and then delegates member injection to
 * the WeakRegistry members binding resolved in attach, so attach must run before get or
 * injectMembers.
 */
package ch.garsavel.timely.util;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LocallyOffWarningRegistry$$InjectAdapter extends Binding<LocallyOffWarningRegistry> implements Provider<LocallyOffWarningRegistry>, MembersInjector<LocallyOffWarningRegistry> {
    private Binding<WeakRegistry> registryBinding;

    public LocallyOffWarningRegistry$$InjectAdapter() {
        super("ch.garsavel.timely.util.LocallyOffWarningRegistry",
                "members/ch.garsavel.timely.util.LocallyOffWarningRegistry", true, LocallyOffWarningRegistry.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // The key names the members binding of the superclass WeakRegistry, not a provider of it.
        registryBinding = (Binding<WeakRegistry>) linker.requestBinding("members/ch.garsavel.timely.util.WeakRegistry", LocallyOffWarningRegistry.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listed only as a members-injection dependency, since construction itself needs nothing.
        injectMembersBindings.add(registryBinding);
    }

    @Override
    public LocallyOffWarningRegistry get() {
        LocallyOffWarningRegistry result = new LocallyOffWarningRegistry();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(LocallyOffWarningRegistry object) {
        registryBinding.injectMembers(object);
    }
}

/*
 * Injects the two @Inject fields of StopWatchClockView, registry and cache, from the Dagger object
 * graph. attach must run first: it asks the Linker for each binding by its key string.
 * getDependencies then reports both bindings as members-injection dependencies. injectMembers and
 * inject copy each binding's current value into the target's package-private fields.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.cache.Cache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding to inject fields annotated with {@code @}{@link Inject}.
 */
public final class StopWatchClockView$$InjectAdapter extends Binding<Object> implements MembersInjector<Object> {
    private Binding<BackgroundThemeChangeRegistry> registryBinding;
    private Binding<Cache> cacheBinding;

    public StopWatchClockView$$InjectAdapter() {
        // The null provide key and false singleton flag make this binding only fill fields of an
        // existing view; it never constructs one.
        super(null, "members/ch.garsavel.timely.view.StopWatchClockView", false,
                StopWatchClockView.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        registryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding(
                "ch.garsavel.timely.view.BackgroundThemeChangeRegistry",
                StopWatchClockView.class);
        cacheBinding = (Binding<Cache>) linker.requestBinding("ch.garsavel.timely.cache.Cache", StopWatchClockView.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(registryBinding);
        injectMembersBindings.add(cacheBinding);
    }

    @Override
    public void injectMembers(Object object) {
        inject((StopWatchClockView) object);
    }

    public void inject(StopWatchClockView target) {
        target.registry = registryBinding.get();
        target.cache = cacheBinding.get();
    }
}

/*
 * Dagger binding for ClockPreviewAdapter that supplies ClockRegistry twice: once as the
 * constructor argument and once into its @Inject field. attach requests two separate bindings for
 * the same key; get constructs with the first and then calls injectMembers, which assigns the
 * field from the second. getDependencies lists the first as a provision dependency and the second
 * as a members dependency.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.registry.ClockRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code javax.inject.Provider}-binding for {@link ClockPreviewAdapter}
 */
public final class ClockPreviewAdapter$$InjectAdapter extends Binding<ClockPreviewAdapter> implements Provider<ClockPreviewAdapter>, MembersInjector<ClockPreviewAdapter> {
    private Binding<ClockRegistry> clockRegistryBinding;
    private Binding<ClockRegistry> clockRegistryMemberBinding;

    public ClockPreviewAdapter$$InjectAdapter() {
        // false marks the binding as not a singleton, so each get returns a new adapter.
        super("ch.garsavel.timely.view.ClockPreviewAdapter", "members/ch.garsavel.timely.view.ClockPreviewAdapter", false, ClockPreviewAdapter.class);
    }

    @Override
    public void attach(Linker linker) {
        clockRegistryBinding = (Binding<ClockRegistry>) linker.requestBinding("ch.garsavel.timely.registry.ClockRegistry", ClockPreviewAdapter.class);
        clockRegistryMemberBinding = (Binding<ClockRegistry>) linker.requestBinding("ch.garsavel.timely.registry.ClockRegistry", ClockPreviewAdapter.class);
    }

    @Override
    public ClockPreviewAdapter get() {
        ClockPreviewAdapter result = new ClockPreviewAdapter(clockRegistryBinding.get());
        // Needed because the constructor only reads ids from its argument and never sets the
        // clockRegistry field, which would otherwise stay null.
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance.
     */
    @Override
    public void injectMembers(ClockPreviewAdapter clockPreviewAdapter) {
        clockPreviewAdapter.clockRegistry = clockRegistryMemberBinding.get();
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(clockRegistryBinding);
        injectMembersBindings.add(clockRegistryMemberBinding);
    }
}

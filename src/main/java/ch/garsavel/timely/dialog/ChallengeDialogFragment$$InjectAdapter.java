/*
 * Builds and fills in a ChallengeDialogFragment for the Dagger 1 object graph. attach asks the
 * linker for the challenge registry, the analytics and the superclass members bindings, and
 * getDependencies reports all three as field dependencies. get constructs the fragment and runs
 * injectMembers, which sets the two fields directly before handing over to the BaseDialogFragment
 * members binding. attach must have run first, or every binding field is null.
 */
package ch.garsavel.timely.dialog;

import ch.garsavel.timely.alarm.ChallengeRegistry;
import ch.garsavel.timely.analytics.Analytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChallengeDialogFragment$$InjectAdapter extends Binding<ChallengeDialogFragment> implements Provider<ChallengeDialogFragment>, MembersInjector<ChallengeDialogFragment> {
    private Binding<ChallengeRegistry> challengeRegistryBinding;
    private Binding<Analytics> analyticsBinding;
    private Binding<BaseDialogFragment> baseDialogBinding;

    public ChallengeDialogFragment$$InjectAdapter() {
        // The provide key and the "members/" key are both built from the class name, and false is
        // passed for the singleton flag.
        super("ch.garsavel.timely.dialog.ChallengeDialogFragment", "members/ch.garsavel.timely.dialog.ChallengeDialogFragment", false, ChallengeDialogFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        challengeRegistryBinding = (Binding<ChallengeRegistry>) linker.requestBinding("ch.garsavel.timely.alarm.ChallengeRegistry", ChallengeDialogFragment.class);
        analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", ChallengeDialogFragment.class);
        // Requested by its "members/" key only, to inject the superclass's fields, not to
        // construct a BaseDialogFragment.
        baseDialogBinding = (Binding<BaseDialogFragment>) linker.requestBinding("members/ch.garsavel.timely.dialog.BaseDialogFragment", ChallengeDialogFragment.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three go into injectMembersBindings, since the no-argument constructor takes nothing
        // from the graph.
        injectMembersBindings.add(challengeRegistryBinding);
        injectMembersBindings.add(analyticsBinding);
        injectMembersBindings.add(baseDialogBinding);
    }

    @Override
    public ChallengeDialogFragment get() {
        ChallengeDialogFragment result = new ChallengeDialogFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ChallengeDialogFragment object) {
        object.challengeRegistry = challengeRegistryBinding.get();
        object.analytics = analyticsBinding.get();
        // Superclass members are injected after the two own fields.
        baseDialogBinding.injectMembers(object);
    }
}

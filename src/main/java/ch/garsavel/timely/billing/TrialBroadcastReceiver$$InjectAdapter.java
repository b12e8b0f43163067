/*
 * Lets Dagger create and inject TrialBroadcastReceiver. attach resolves the TrialManager binding
 * and the members binding of BaseBroadcastReceiver. injectMembers fills the receiver's own field
 * and then hands the object to the base-class injector so that inherited fields are set too.
 * attach must run before get or injectMembers.
 */
package ch.garsavel.timely.billing;

import ch.garsavel.timely.inject.BaseBroadcastReceiver;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TrialBroadcastReceiver$$InjectAdapter extends Binding<TrialBroadcastReceiver> implements Provider<TrialBroadcastReceiver>, MembersInjector<TrialBroadcastReceiver> {
    private Binding<TrialManager> trialManager;
    private Binding<BaseBroadcastReceiver> supertype;

    public TrialBroadcastReceiver$$InjectAdapter() {
        // The false flag leaves the receiver unscoped, so each get call builds a new instance.
        super("ch.garsavel.timely.billing.TrialBroadcastReceiver", "members/ch.garsavel.timely.billing.TrialBroadcastReceiver", false, TrialBroadcastReceiver.class);
    }

    @Override
    public void attach(Linker linker) {
        trialManager = (Binding<TrialManager>) linker.requestBinding("ch.garsavel.timely.billing.TrialManager", TrialBroadcastReceiver.class);
        // The supertype is requested under its members key, so only its field injection is used,
        // not a provider for the base class.
        supertype = (Binding<BaseBroadcastReceiver>) linker.requestBinding("members/ch.garsavel.timely.inject.BaseBroadcastReceiver", TrialBroadcastReceiver.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectMembersBindings2) {
        injectMembersBindings2.add(trialManager);
        injectMembersBindings2.add(supertype);
    }

    @Override
    public TrialBroadcastReceiver get() {
        TrialBroadcastReceiver result = new TrialBroadcastReceiver();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(TrialBroadcastReceiver object) {
        object.trialManager = trialManager.get();
        supertype.injectMembers(object);
    }
}

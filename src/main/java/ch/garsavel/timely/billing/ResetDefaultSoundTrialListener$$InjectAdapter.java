/*
 * Lets Dagger build and field-inject ResetDefaultSoundTrialListener. attach first resolves the
 * DataManager and RingtoneRegistry bindings through the linker, getDependencies reports them, and
 * get or injectMembers then copies their current values into the listener's fields. attach must
 * run before get or injectMembers, because until then both binding fields are null.
 */
package ch.garsavel.timely.billing;

import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.data.DataManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ResetDefaultSoundTrialListener$$InjectAdapter extends Binding<ResetDefaultSoundTrialListener> implements Provider<ResetDefaultSoundTrialListener>, MembersInjector<ResetDefaultSoundTrialListener> {
    private Binding<DataManager> dataManager;
    private Binding<RingtoneRegistry> ringtoneRegistry;

    public ResetDefaultSoundTrialListener$$InjectAdapter() {
        // The false flag marks the binding as unscoped, so each get call builds a new listener.
        super("ch.garsavel.timely.billing.ResetDefaultSoundTrialListener", "members/ch.garsavel.timely.billing.ResetDefaultSoundTrialListener", false, ResetDefaultSoundTrialListener.class);
    }

    @Override
    public void attach(Linker linker) {
        dataManager = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", ResetDefaultSoundTrialListener.class);
        ringtoneRegistry = (Binding<RingtoneRegistry>) linker.requestBinding("ch.garsavel.timely.alarm.RingtoneRegistry", ResetDefaultSoundTrialListener.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectMembersBindings2) {
        // Both bindings go into the second set, the one for members-injection dependencies,
        // because the listener is filled only through fields.
        injectMembersBindings2.add(dataManager);
        injectMembersBindings2.add(ringtoneRegistry);
    }

    @Override
    public ResetDefaultSoundTrialListener get() {
        ResetDefaultSoundTrialListener result = new ResetDefaultSoundTrialListener();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ResetDefaultSoundTrialListener object) {
        object.dataManager = dataManager.get();
        object.ringtoneRegistry = ringtoneRegistry.get();
    }
}

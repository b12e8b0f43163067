/*
 * Supplies TrialContentHelper instances to Dagger's object graph. attach resolves a binding for
 * each of the eight injected dependencies, which are the trial and billing state, the data
 * manager, the theme, ringtone, challenge and clock registries, and user preferences. get then
 * constructs the helper and copies each dependency into its field through injectMembers.
 * getDependencies reports the same eight bindings, so the graph can link and validate them before
 * any instance is built.
 */
package ch.garsavel.timely.notification;

import ch.garsavel.timely.alarm.ChallengeRegistry;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.billing.BillingDataStore;
import ch.garsavel.timely.billing.TrialManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.registry.ClockRegistry;
import ch.garsavel.timely.util.ThemeRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<TrialContentHelper>} implementation
 * which satisfies JIT bindings and casting to a {@link javax.inject.Provider}.
 */
public final class TrialContentHelper$$InjectAdapter extends Binding<TrialContentHelper> implements MembersInjector<TrialContentHelper>, Provider<TrialContentHelper> {
    private Binding<TrialManager> trialManager;
    private Binding<BillingDataStore> billingDataStore;
    private Binding<DataManager> dataManager;
    private Binding<ThemeRegistry> themeRegistry;
    private Binding<RingtoneRegistry> ringtoneRegistry;
    private Binding<ChallengeRegistry> challengeRegistry;
    private Binding<ClockRegistry> clockRegistry;
    private Binding<UserSharedPreferences> userPrefs;

    public TrialContentHelper$$InjectAdapter() {
        // The provide key is the plain class name and the members key carries the "members/"
        // prefix. The true flag marks the binding as a singleton, which matches @Singleton on
        // TrialContentHelper.
        super("ch.garsavel.timely.notification.TrialContentHelper", "members/ch.garsavel.timely.notification.TrialContentHelper", true, TrialContentHelper.class);
    }

    /**
     * This must run before get or injectMembers. Every binding field stays null until it does, and
     * each key string has to match the key under which that dependency is bound.
     */
    @Override // dagger.internal.Binding
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        this.trialManager = (Binding<TrialManager>) linker.requestBinding("ch.garsavel.timely.billing.TrialManager", TrialContentHelper.class);
        this.billingDataStore = (Binding<BillingDataStore>) linker.requestBinding("ch.garsavel.timely.billing.BillingDataStore", TrialContentHelper.class);
        this.dataManager = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", TrialContentHelper.class);
        this.themeRegistry = (Binding<ThemeRegistry>) linker.requestBinding("ch.garsavel.timely.util.ThemeRegistry", TrialContentHelper.class);
        this.ringtoneRegistry = (Binding<RingtoneRegistry>) linker.requestBinding("ch.garsavel.timely.alarm.RingtoneRegistry", TrialContentHelper.class);
        this.challengeRegistry = (Binding<ChallengeRegistry>) linker.requestBinding("ch.garsavel.timely.alarm.ChallengeRegistry", TrialContentHelper.class);
        this.clockRegistry = (Binding<ClockRegistry>) linker.requestBinding("ch.garsavel.timely.registry.ClockRegistry", TrialContentHelper.class);
        this.userPrefs = (Binding<UserSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.UserSharedPreferences", TrialContentHelper.class);
    }

    /**
     * get itself keeps no cache. Each call constructs a new TrialContentHelper and injects it
     * before returning, so the object is never handed out half-filled.
     */
    @Override // javax.inject.Provider
    public TrialContentHelper get() {
        TrialContentHelper result = new TrialContentHelper();
        injectMembers(result);
        return result;
    }

    /**
     * All eight bindings go into the members-injection set, and none into the get set, because the
     * constructor takes no arguments.
     */
    @Override // dagger.internal.Binding
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.trialManager);
        injectMembersBindings.add(this.billingDataStore);
        injectMembersBindings.add(this.dataManager);
        injectMembersBindings.add(this.themeRegistry);
        injectMembersBindings.add(this.ringtoneRegistry);
        injectMembersBindings.add(this.challengeRegistry);
        injectMembersBindings.add(this.clockRegistry);
        injectMembersBindings.add(this.userPrefs);
    }

    /**
     * Each assignment pulls the current instance from its binding. The target fields have no
     * access modifier, so this adapter must stay in the same package as TrialContentHelper.
     */
    @Override // dagger.MembersInjector
    public void injectMembers(TrialContentHelper object) {
        object.trialManager = this.trialManager.get();
        object.billingDataStore = this.billingDataStore.get();
        object.dataManager = this.dataManager.get();
        object.themeRegistry = this.themeRegistry.get();
        object.ringtoneRegistry = this.ringtoneRegistry.get();
        object.challengeRegistry = this.challengeRegistry.get();
        object.clockRegistry = this.clockRegistry.get();
        object.userPrefs = this.userPrefs.get();
    }
}

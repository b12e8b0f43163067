/*
 * Supplies ReferralNotificationManager instances to Dagger's object graph. attach looks up the
 * bindings for UserSharedPreferences and Context, get builds the object with its no-argument
 * constructor and then fills its fields through injectMembers, and getDependencies reports both
 * bindings so the graph can link them. attach must run before get or injectMembers, because the
 * two binding fields stay null until then.
 */
package ch.garsavel.timely.notification;

import android.content.Context;

import ch.garsavel.timely.preference.UserSharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<ReferralNotificationManager>} implementation
 * which satisfies JIT bindings and casting to a {@link javax.inject.Provider}.
 */
public final class ReferralNotificationManager$$InjectAdapter extends Binding<ReferralNotificationManager> implements MembersInjector<ReferralNotificationManager>, Provider<ReferralNotificationManager> {
    private Binding<UserSharedPreferences> userPrefs;
    private Binding<Context> context;

    public ReferralNotificationManager$$InjectAdapter() {
        // The first key is the provide key and the second is the members-injection key; the true
        // flag marks the binding as a singleton, which matches @Singleton on the class.
        super("ch.garsavel.timely.notification.ReferralNotificationManager", "members/ch.garsavel.timely.notification.ReferralNotificationManager", true, ReferralNotificationManager.class);
    }

    @Override // dagger.internal.Binding
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        this.userPrefs = (Binding<UserSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.UserSharedPreferences", ReferralNotificationManager.class);
        this.context = (Binding<Context>) linker.requestBinding("android.content.Context", ReferralNotificationManager.class);
    }

    @Override // javax.inject.Provider
    public ReferralNotificationManager get() {
        ReferralNotificationManager result = new ReferralNotificationManager();
        injectMembers(result);
        return result;
    }

    @Override // dagger.internal.Binding
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings go into the members-injection set rather than the get set, because the
        // constructor takes nothing and every dependency arrives through a field.
        injectMembersBindings.add(this.userPrefs);
        injectMembersBindings.add(this.context);
    }

    @Override // dagger.MembersInjector
    public void injectMembers(ReferralNotificationManager object) {
        object.userPrefs = this.userPrefs.get();
        object.context = this.context.get();
    }
}

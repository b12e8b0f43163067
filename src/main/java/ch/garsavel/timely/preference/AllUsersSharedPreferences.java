package ch.garsavel.timely.preference;

import android.content.Context;

import javax.inject.Inject;

/**
 * Device-wide preferences: they are shared by every account and survive login and logout.
 */
public class AllUsersSharedPreferences extends NamedSharedPreferences {
    @Inject
    public AllUsersSharedPreferences(Context context) {
        super(context, "all_users_preferences");
    }
}

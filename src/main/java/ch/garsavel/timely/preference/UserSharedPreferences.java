package ch.garsavel.timely.preference;

import android.content.Context;
import android.preference.PreferenceManager;

import javax.inject.Inject;

/**
 * Preferences of the signed-in user, kept apart from the device-wide AllUsersSharedPreferences.
 * There is one file; LoginManager clears it on login and logout, so nothing a user leaves here
 * reaches the next one. The active account name is written into it after that clear.
 */
public class UserSharedPreferences extends NamedSharedPreferences {
    private static final String NAME = "user_preferences";

    @Inject
    public UserSharedPreferences(Context context) {
        super(context, NAME);
    }

    /**
     * Points the manager at the same file, so that preference screens read and write the user's
     * preferences. Must run before the screen's preferences are inflated.
     */
    public static void configurePreferenceManager(PreferenceManager manager) {
        manager.setSharedPreferencesName(NAME);
        manager.setSharedPreferencesMode(Context.MODE_PRIVATE);
    }
}

/*
 * Keeps a dismissed flag for the locally-off warning in user preferences. isDismissed reads it
 * with false as the default. dismiss sets it to true and then tells the registry to notify all
 * warnings.
 */
package ch.garsavel.timely.util;

import ch.garsavel.timely.preference.UserSharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocallyOffWarningManager {

    private UserSharedPreferences prefs;
    private LocallyOffWarningRegistry registry;

    @Inject
    LocallyOffWarningManager(UserSharedPreferences prefs, LocallyOffWarningRegistry registry) {
        this.prefs = prefs;
        this.registry = registry;
    }

    public boolean isDismissed() {
        return prefs.getBoolean("locally_off_dismissed", false);
    }

    public void dismiss() {
        prefs.edit().putBoolean("locally_off_dismissed", true).apply();
        registry.notifyAllWarnings();
    }

}

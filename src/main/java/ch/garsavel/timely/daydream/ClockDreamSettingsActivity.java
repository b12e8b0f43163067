/*
 * Shows the daydream settings screen from the clock_dream_settings resource.
 */
package ch.garsavel.timely.daydream;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import ch.garsavel.timely.R;
import ch.garsavel.timely.preference.UserSharedPreferences;

public class ClockDreamSettingsActivity extends PreferenceActivity {
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager manager = getPreferenceManager();
        // Configured before the preferences are inflated, so they bind to whatever store this sets
        // up rather than the default one.
        UserSharedPreferences.configurePreferenceManager(manager);

        addPreferencesFromResource(R.xml.clock_dream_settings);
    }
}

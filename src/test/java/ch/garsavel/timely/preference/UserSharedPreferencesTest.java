/*
 * Checks that clearing the per-user preferences removes a setting the user made on the Daydream
 * settings screen, while a widget size kept in the all-users preferences survives.
 */
package ch.garsavel.timely.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.CheckBoxPreference;

import ch.garsavel.timely.daydream.ClockDreamSettingsActivity;
import ch.garsavel.timely.widget.WidgetStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSharedPreferencesTest {
    @Test
    public void aUsersSettingsGoWithTheSignInWhileTheDevicesStay() {
        Application app = RuntimeEnvironment.getApplication();

        // The signed-in user dims the Daydream on its settings screen; the device keeps a widget size.
        @SuppressWarnings("deprecation")
        CheckBoxPreference dimmed = (CheckBoxPreference) Robolectric.buildActivity(ClockDreamSettingsActivity.class)
                .create().get().findPreference("dimmed");
        // Checking the box stores `dimmed` where `UserSharedPreferences` reads it back below.
        dimmed.setChecked(true);
        // Widget 7 gets a size of 320×180 in the device-wide store.
        new WidgetStore(new AllUsersSharedPreferences(app)).saveSize(7, 320, 180);

        assertTrue(new UserSharedPreferences(app).getBoolean("dimmed", false));

        // Login and logout clear the user's preferences this way (LoginManager).
        new UserSharedPreferences(app).edit().clear().apply();

        // After the clear, the user's value is back to its default of false.
        assertFalse(new UserSharedPreferences(app).getBoolean("dimmed", false));
        // The device-wide size is read back unchanged through a new store on the same application.
        assertEquals(320, new WidgetStore(new AllUsersSharedPreferences(app)).loadSize(7).x);
        assertEquals(180, new WidgetStore(new AllUsersSharedPreferences(app)).loadSize(7).y);
    }
}

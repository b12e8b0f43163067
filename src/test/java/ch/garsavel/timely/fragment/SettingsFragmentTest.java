/*
 * Tests the settings page on a main activity built through an ActivityController, which is kept so
 * a test can recreate the activity. Each setting is changed by clicking its row; list-valued rows
 * go through choose, which waits for the list dialog and clicks the value in its window. Results
 * are read back from the DataManager once a committed value shows up, and the animation level is
 * read from the all-users preferences. Other tests check which rows are offered and what the up
 * button, recreation and back leave open.
 */
package ch.garsavel.timely.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.activity.SnoozeActivity;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.dialog.SettingsListDialog;
import ch.garsavel.timely.preference.AllUsersSharedPreferences;
import ch.garsavel.timely.view.SettingsActionBarView;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * D2, Settings: the overflow's "Settings" opens the settings page; each row changes the user's
 * settings, which are kept in the database (the performance level in the device's preferences).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsFragmentTest {
    @Inject DataManager dataManager;
    @Inject AllUsersSharedPreferences allUserPrefs;

    /**
     * Kept so the recreation test can rebuild the same activity.
     */
    private ActivityController<MainActivity_> main;
    private MainActivity_ activity;

    @Before
    public void signedIn() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("a@b.c");
        main = Robolectric.buildActivity(MainActivity_.class).setup();
        activity = main.get();
        MainScreen.idle();
    }

    @Test
    public void settings_eachRowChangesTheStoredSettings() throws Exception {
        MainScreen.overflow(activity, "Settings");
        View settingsView = MainScreen.waitForFragment(activity, SettingsFragment.class).getView();
        // The snapshot is taken before the clicks because the two toggles are checked as flipped
        // rather than as fixed values.
        final Settings before = dataManager.getSettings();

        MainScreen.click(settingsView, "Volume buttons snooze");
        MainScreen.click(settingsView, "Progressive snooze");
        MainScreen.click(settingsView, "Challenge when snoozing");
        choose(settingsView, "Fade in", "2 minutes");
        choose(settingsView, "Snooze duration", "15 minutes");
        choose(settingsView, "First day of the week", "Monday");
        choose(settingsView, "Animation level", "Low");

        // Writes land asynchronously, so the test waits until the first day of the week reads 2
        // for the chosen Monday before reading the other values.
        TestApp.waitFor("the committed settings", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataManager.getSettings().getFirstDayOfWeek() == 2;
            }
        });
        Settings after = dataManager.getSettings();
        assertEquals(SnoozeActivity.SnoozeMode.SNOOZE, after.getSnoozeMode());
        // Checked relative to before, so the assertion holds whatever the defaults are.
        assertEquals(!before.isProgressiveSnooze(), after.isProgressiveSnooze());
        assertEquals(!before.isChallengeToSnooze(), after.isChallengeToSnooze());
        // "2 minutes" is stored as a fade length of 120 seconds.
        assertEquals(120, after.getFadeLength().getStandardSeconds());
        assertEquals(15, after.getSnoozeLength().getStandardMinutes());
        // "Low" is kept as 0 in the all-users preferences; -1 would mean the key is absent.
        assertEquals(0, allUserPrefs.getInt("pref_key_performance_level", -1));
    }

    @Test
    public void withOneAccountAndOneDeviceNeitherSwitchingNorDevicesAreOffered() throws Exception {
        MainScreen.overflow(activity, "Settings");
        View settingsView = MainScreen.waitForFragment(activity, SettingsFragment.class).getView();
        MainScreen.idle();

        // With one account and one device these rows are absent, so find returns null for them.
        assertNull(MainScreen.find(settingsView, "Switch account"));
        assertNull(MainScreen.find(settingsView, "Manage devices"));
        assertNotNull(MainScreen.find(settingsView, "Share the app"));
        assertNotNull(MainScreen.find(settingsView, "About"));
    }

    @Test
    public void theBarsUpButtonClosesSettingsAndTheyOpenAgain() throws Exception {
        MainScreen.overflow(activity, "Settings");
        MainScreen.waitForFragment(activity, SettingsFragment.class);
        MainScreen.idle();

        MainScreen.tap(activity.findViewById(R.id.up_button));
        MainScreen.idle();
        // Closing settings removes the fragment and shows the view pager again.
        assertNull(activity.findFragment(SettingsFragment.class));
        assertEquals(View.VISIBLE, activity.getViewPager().getVisibility());

        MainScreen.overflow(activity, "Settings");
        assertNotNull(MainScreen.waitForFragment(activity, SettingsFragment.class));
    }

    @Test
    public void settingsStayOpenWithOneBarWhenTheActivityIsRecreatedAndBackClosesThem() throws Exception {
        MainScreen.overflow(activity, "Settings");
        MainScreen.waitForFragment(activity, SettingsFragment.class);
        MainScreen.idle();

        // Recreating the activity must bring the settings back without stacking a second action
        // bar, which shownBars counts.
        activity = main.recreate().get();
        MainScreen.idle();
        assertTrue(MainScreen.waitForFragment(activity, SettingsFragment.class).getView().isShown());
        assertEquals(1, shownBars(activity.getWindow().getDecorView()));

        activity.onBackPressed();
        MainScreen.idle();
        assertNull(activity.findFragment(SettingsFragment.class));
    }

    /**
     * Walks the whole view tree depth first, counting each shown SettingsActionBarView. It still
     * descends into a bar that is itself a group.
     */
    private int shownBars(View view) {
        int count = view instanceof SettingsActionBarView && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += shownBars(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /**
     * The row click opens a SettingsListDialog, and the value is searched in the dialog's own
     * window, not in the settings view.
     */
    private void choose(View settingsView, String row, String value) throws Exception {
        MainScreen.click(settingsView, row);
        SettingsListDialog dialog = MainScreen.waitForFragment(activity, SettingsListDialog.class);
        MainScreen.click(dialog.getDialog().getWindow().getDecorView(), value);
    }
}

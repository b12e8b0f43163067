/*
 * Drives the About page of the settings through the real main activity under Robolectric. The
 * setup signs in, opens Settings from the overflow, taps its About row and keeps that page's view
 * for each test. Each test then taps on that view and checks what the activity starts or shows,
 * reading started intents from the activity's shadow.
 */
package ch.garsavel.timely.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.activity.SyncActivity;
import ch.garsavel.timely.dialog.CreditsDialogFragment;
import ch.garsavel.timely.dialog.LicensesDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * G1, About: Settings' "About" page rates the app in the store, shows the licences and credits,
 * and seven taps on its icon open the hidden sync screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutFragmentTest {
    private MainActivity_ activity;
    private View about;

    @Before
    public void aboutOpen() throws Exception {
        MainScreen.signIn("a@b.c");
        activity = MainScreen.open();
        MainScreen.overflow(activity, "Settings");
        // The settings page must have appeared before its About row can be clicked, so the wait
        // for that fragment comes first.
        MainScreen.click(MainScreen.waitForFragment(activity, SettingsFragment.class).getView(), "About");
        about = MainScreen.waitForFragment(activity, AboutFragment.class).getView();
    }

    @Test
    public void about_rateOpensTheStorePage() {
        MainScreen.click(about, "Rate this app");

        // Takes the intent that the rate tap started; Robolectric returns null here when nothing
        // was started.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=ch.garsavel.timely", rate.getDataString());
    }

    @Test
    public void licencesAndCreditsShowTheirDialogs() throws Exception {
        MainScreen.click(about, activity.getString(R.string.licenses));
        assertNotNull(MainScreen.waitForFragment(activity, LicensesDialogFragment.class));
        MainScreen.click(about, activity.getString(R.string.credits));
        assertNotNull(MainScreen.waitForFragment(activity, CreditsDialogFragment.class));
    }

    @Test
    public void sevenTapsOnTheIconOpenTheSyncScreen() {
        View icon = about.findViewById(R.id.icon_view);
        // Six taps start nothing and only the seventh opens sync, so the test checks both sides of
        // that threshold.
        for (int i = 0; i < 6; i++) {
            icon.performClick();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());

        icon.performClick();
        assertEquals(SyncActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

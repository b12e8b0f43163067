/*
 * Drives the main screen through sign-in and account switching, and checks the results in the
 * injected login manager, data manager and user preferences. Each test first fills those fields
 * through TestApp and sets a high performance level. It then builds MainActivity_ and drains the
 * main looper so fragments attach, and acts through the real views. The first test polls the
 * shadow content resolver until a sync request for the chosen account appears. The second follows
 * the restart intent that the finishing activity leaves behind into a fresh activity.
 */
package ch.garsavel.timely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Looper;
import android.content.Intent;
import android.view.View;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.dialog.ConfirmSwitchAccountFragment;
import ch.garsavel.timely.fragment.LoginFragment;
import ch.garsavel.timely.fragment.SettingsFragment;
import ch.garsavel.timely.performance.PerformanceManager;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.sync.LoginManager;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * E1, login: with nobody signed in the main screen asks for a Google account of the device; switching
 * the account signs out and asks again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    /**
     * These four fields are filled by TestApp.inject in the setup method and stay null until then.
     */
    @Inject PerformanceManager performanceManager;
    @Inject LoginManager loginManager;
    @Inject DataManager dataManager;
    @Inject UserSharedPreferences userPrefs;

    /**
     * Runs before every test, and injection must come first because performanceManager is itself
     * one of the injected fields.
     */
    @Before
    public void benchmarkDone() {
        TestApp.inject(this);
        performanceManager.setPerformanceLevel(PerformanceManager.HIGH);
    }

    @Test
    public void continueSignsInWithTheChosenAccount() throws Exception {
        TestApp.addGoogleAccount("First.Last@gmail.com");
        // setup() takes the activity through create, start and resume. Idling the main looper
        // afterwards runs the posted fragment work, so findFragment can see the LoginFragment.
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment login = activity.findFragment(LoginFragment.class);
        assertNotNull(login);

        // The click starts the login work, and the sync it requests is polled for below instead of
        // being asserted at once.
        login.getView().findViewById(R.id.continueButton).performClick();
        String authority = RuntimeEnvironment.getApplication().getString(R.string.sync_content_authority);
        final Account account = new Account("First.Last@gmail.com", "com.google");
        // getStatus stays null until some sync is requested for this account and authority pair,
        // hence the null check before reading syncRequests.
        TestApp.waitFor("the sync after login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
                return status != null && status.syncRequests > 0;
            }
        });

        assertEquals("First.Last@gmail.com", userPrefs.getString("ch.garsavel.timely.preferences.ACTIVE_ACCOUNT_NAME", null));
        assertEquals("firstlast@gmail.com", dataManager.getAccountName());
        assertTrue(loginManager.isAuthenticated());
        // The sync must have been requested as a manual sync, flagged in its extras.
        assertTrue(ShadowContentResolver.getStatus(account, authority).syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
        assertEquals(View.VISIBLE, activity.getViewPager().getVisibility());
    }

    @Test
    public void switchingTheAccountLogsOutAndAsksAgain() throws Exception {
        TestApp.addGoogleAccount("second@b.c");
        TestApp.logIn("a@b.c");
        final MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        MainScreen.overflow(activity, "Settings");
        MainScreen.click(MainScreen.waitForFragment(activity, SettingsFragment.class).getView(), "Switch account");
        // The confirm dialog has its own window, so its "Yes" button is searched from that
        // window's decor view rather than from the activity's.
        MainScreen.click(activity.findFragment(ConfirmSwitchAccountFragment.class).getDialog().getWindow().getDecorView(), "Yes");

        assertNull(userPrefs.getString("ch.garsavel.timely.preferences.ACTIVE_ACCOUNT_NAME", null));
        assertFalse(loginManager.isAuthenticated());
        assertTrue(activity.isFinishing());
        // The activity restarts itself: its next started intent targets MainActivity_ again.
        // Building from that intent and idling must show the LoginFragment.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), restart.getComponent().getClassName());
        MainActivity_ next = Robolectric.buildActivity(MainActivity_.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(next.findFragment(LoginFragment.class));
    }
}

/*
 * Starts the app under Robolectric and checks the state it comes up in.
 */
package ch.garsavel.timely.inject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.preference.UserSharedPreferences;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/**
 * A1, the app's start: the process comes up with its object graph and its always-on machinery.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelyAppTest {
    /**
     * The preference key whose presence shows that the alarms have been registered.
     */
    private static final String NEXT_ALARM = "ch.garsavel.timely.dashclock.prefs.NEXT_ALARM_TIMESTAMP";

    @Test
    public void theStartedAppListensAndRegistersItsAlarmsTwoSecondsLater() throws Exception {
        TimelyApp app = TestApp.app();
        assertNotNull(app.getObjectGraph());

        Set<String> actions = new HashSet<String>();
        // Gathers the actions of every receiver the app registered, from each receiver's intent
        // filter.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            for (int i = 0; i < receiver.getIntentFilter().countActions(); i++) {
                actions.add(receiver.getIntentFilter().getAction(i));
            }
        }
        assertTrue(actions.contains(Intent.ACTION_TIMEZONE_CHANGED));
        assertTrue(actions.contains(ConnectivityManager.CONNECTIVITY_ACTION));

        final UserSharedPreferences prefs = new UserSharedPreferences(app);
        // The key is absent right after start, so the registration is delayed and not part of
        // startup itself.
        assertFalse(prefs.contains(NEXT_ALARM));
        // Moves the main looper two seconds ahead. The key is then polled, because it may be
        // written after the looper has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestApp.waitFor("the delayed alarm registration", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.contains(NEXT_ALARM);
            }
        });
    }
}

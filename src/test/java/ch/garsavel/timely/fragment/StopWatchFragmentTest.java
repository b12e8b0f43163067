package ch.garsavel.timely.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import javax.inject.Inject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.Touches;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.services.StopWatchService;
import ch.garsavel.timely.time.Stopwatch;
import ch.garsavel.timely.view.LapListView;
import ch.garsavel.timely.view.StopWatchClockView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StopWatchFragmentTest {
    @Inject UserSharedPreferences userPrefs;
    @Inject Analytics analytics;

    /**
     * B2 Stopwatch: started by a tap on the dial, a lap after 5 s; it runs on in the background
     * and the next process finds it still running with its lap.
     */
    @Test
    public void aLapAfterFiveSecondsIsListedAndOutlivesTheProcess() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("a@b.c");
        Application app = TestApp.app();
        ActivityController<MainActivity_> main = MainScreen.openTimerStopwatch(0);
        View stopwatch = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment1).getView();

        StopWatchClockView clock = (StopWatchClockView) stopwatch.findViewById(R.id.stopWatchClock);
        Touches.tap(clock, clock.getCenter());
        // Five seconds after the tap, which let half a second run.
        ShadowSystemClock.advanceBy(Duration.ofMillis(4_500));
        stopwatch.findViewById(R.id.actionButton).performClick();
        idle(Duration.ofSeconds(1));

        assertEquals(1, ((LapListView) stopwatch.findViewById(R.id.lapListView)).getItemCount());
        assertTrue(userPrefs.getBoolean("stopwatch.running", false));
        assertEquals("5000", userPrefs.getString("stopwatch.laps", null));

        // The user leaves the app: the stopwatch service keeps a notification up.
        shadowOf(app).clearStartedServices();
        main.pause().stop();
        StopWatchService stopWatchService = TestApp.startedService(StopWatchService.class).get();
        assertEquals(2, shadowOf(stopWatchService).getLastForegroundNotificationId());

        // The process ends; the next one restores the stopwatch from the user's preferences.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Stopwatch restored = new Stopwatch(new Stopwatch.StopwatchListener() {
            @Override
            public void onChanged(Stopwatch stopwatch) {
            }

            @Override
            public void onLap(Stopwatch stopwatch, long lapTime, int lapIndex) {
            }
        }, analytics);
        restored.restoreState(userPrefs, false);
        assertTrue(restored.isRunning());
        assertEquals(8000, restored.getCurrentTime());
        assertEquals(Arrays.asList(5000L), restored.getLaps());
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}

package ch.garsavel.timely.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import javax.inject.Inject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.performance.PerformanceManager;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.services.StopWatchService;
import ch.garsavel.timely.time.Stopwatch;
import ch.garsavel.timely.view.LapListView;
import ch.garsavel.timely.view.StopWatchClockView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StopWatchFragmentTest {
    @Inject PerformanceManager performanceManager;
    @Inject UserSharedPreferences userPrefs;
    @Inject Analytics analytics;

    /**
     * B2 Stopwatch: started by a tap on the dial, a lap after 5 s; it runs on in the background
     * and the next process finds it still running with its lap.
     */
    @Test
    public void aLapAfterFiveSecondsIsListedAndOutlivesTheProcess() throws Exception {
        TestApp.inject(this);
        performanceManager.setUserPerformanceLevel(PerformanceManager.HIGH);
        TestApp.logIn("a@b.c");
        Application app = TestApp.app();
        ShadowChoreographer.setPaused(true);
        Intent stopwatchPage = new Intent(app, MainActivity_.class).putExtra("startingPage", 1).putExtra("startingSubPage", 0);
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class, stopwatchPage).setup();
        idle(Duration.ofSeconds(1));
        View stopwatch = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment1).getView();

        tapCentreOf((StopWatchClockView) stopwatch.findViewById(R.id.stopWatchClock));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        stopwatch.findViewById(R.id.actionButton).performClick();
        idle(Duration.ofSeconds(1));

        assertEquals(1, ((LapListView) stopwatch.findViewById(R.id.lapListView)).getItemCount());
        assertTrue(userPrefs.getBoolean("stopwatch.running", false));
        assertEquals("5000", userPrefs.getString("stopwatch.laps", null));

        // The user leaves the app: the stopwatch service keeps a notification up.
        shadowOf(app).clearStartedServices();
        main.pause().stop();
        Intent service = shadowOf(app).getNextStartedService();
        while (!StopWatchService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        StopWatchService stopWatchService = Robolectric.buildService(StopWatchService.class, service).create().startCommand(0, 1).get();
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

    /** A person's tap: down, then up, at the centre of the dial. */
    private static void tapCentreOf(StopWatchClockView clock) {
        View root = clock.getRootView();
        int[] at = new int[2];
        clock.getLocationInWindow(at);
        Point centre = clock.getCenter();
        float x = at[0] + centre.x;
        float y = at[1] + centre.y;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}

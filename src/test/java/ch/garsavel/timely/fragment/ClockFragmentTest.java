package ch.garsavel.timely.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import javax.inject.Inject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.performance.PerformanceManager;
import ch.garsavel.timely.util.FragmentUtils;
import ch.garsavel.timely.view.AnalogClockView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockFragmentTest {
    @Inject PerformanceManager performanceManager;
    @Inject DataManager dataManager;

    /**
     * C1 Clock page & clock-face choice: "change clock", a tap on the analog face, Save; the choice
     * is kept on this device's row and the clock page shows the analog clock.
     */
    @Test
    public void theChosenClockFaceIsKeptAndShown() throws Exception {
        TestApp.inject(this);
        performanceManager.setUserPerformanceLevel(PerformanceManager.HIGH);
        TestApp.logIn("a@b.c");
        ShadowChoreographer.setPaused(true);
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ClockFragment clockPage = (ClockFragment) activity.getPageFragment(1);

        // While the app still animates its first screen a tap on the action button is ignored;
        // the user taps again.
        long end = System.currentTimeMillis() + 10_000;
        while (FragmentUtils.findFragment(ClockSelectionFragment.class, clockPage.getChildFragmentManager()) == null) {
            assertTrue("the clock selection opens", System.currentTimeMillis() < end);
            activity.findViewById(R.id.action1_clickable).performClick();
            idle(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        idle(Duration.ofSeconds(1));
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.clock_preview_grid);
        tap(grid.getChildAt(2));
        idle(Duration.ofSeconds(1));
        activity.findViewById(R.id.action_done).performClick();
        idle(Duration.ofSeconds(1));

        // The choice is written 600 ms later, on the app's executors.
        end = System.currentTimeMillis() + 10_000;
        while (dataManager.getDefaultDevice().getBrightness() != 3) {
            assertTrue("the clock on the device row", System.currentTimeMillis() < end);
            idle(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        ViewGroup clock = (ViewGroup) activity.findViewById(R.id.detached_clock_container);
        assertTrue(clock.getChildAt(0) instanceof AnalogClockView);
    }

    /** A person's tap: down, then up, in the middle of the view. */
    private static void tap(View view) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}

/*
 * Opens night mode from the clock page's overflow menu, then checks the window that night mode
 * gets and that a tap closes it. The choreographer is paused, so frames come only as the test lets
 * looper time run. The overflow click is retried until a popup appears or ten seconds of real time
 * have passed. The test then clicks the "Night mode" row, follows the started intent into
 * NightModeActivity_, and reads its window flags, its brightness and the clock view placed in its
 * container.
 */
package ch.garsavel.timely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import ch.garsavel.timely.R;
import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.view.ClockView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NightModeActivityTest {
    /**
     * C2 Night mode, from the clock page's overflow menu: a dimmed full-screen clock that keeps the
     * screen on; a tap closes it.
     */
    @Test
    public void nightModeShowsTheDimmedClockUntilTapped() throws Exception {
        MainScreen.signIn("a@b.c");
        // Paused frames make every animation wait for the looper time that the test lets pass
        // through idleFor.
        ShadowChoreographer.setPaused(true);
        MainActivity_ main = MainScreen.open();
        // While the app still animates its first screen a tap on the overflow button is ignored;
        // the user taps again.
        long end = System.currentTimeMillis() + 10_000;
        // The deadline is wall-clock time, not looper time. The assertion runs before each retry,
        // so a menu that never opens fails after ten seconds instead of looping forever.
        while (shadowOf(TestApp.app()).getLatestListPopupWindow() == null) {
            assertTrue("the overflow menu opens", System.currentTimeMillis() < end);
            main.findViewById(R.id.action3).performClick();
            // Each retry lets half a second of looper time run, so the first screen's animation
            // moves on between taps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        ListView menu = shadowOf(TestApp.app()).getLatestListPopupWindow().getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Rows are matched by their label. performItemClick with a null view and id 0 runs the
            // popup's item listener for position i.
            if ("Night mode".contentEquals(((TextView) menu.getAdapter().getView(i, null, menu)).getText())) {
                menu.performItemClick(null, i, 0);
            }
        }
        Intent intent = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(NightModeActivity_.class.getName(), intent.getComponent().getClassName());
        NightModeActivity_ activity = Robolectric.buildActivity(NightModeActivity_.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Masking with each flag yields the flag itself only when it is set and 0 otherwise, so
        // each assertion checks one flag alone.
        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Brightness is a fraction of full brightness, and it is compared exactly with a delta of
        // 0.
        assertEquals(0.01f, activity.getWindow().getAttributes().screenBrightness, 0f);
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.detached_clock_container);
        assertTrue(container.getChildAt(0) instanceof ClockView);

        // A click on the root view must finish the activity.
        activity.findViewById(R.id.dream_root).performClick();
        assertTrue(activity.isFinishing());
    }
}

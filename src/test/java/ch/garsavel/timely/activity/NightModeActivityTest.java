package ch.garsavel.timely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.view.ClockView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NightModeActivityTest {

    /** C2 Night mode: a dimmed full-screen clock that keeps the screen on; a tap closes it. */
    @Test
    public void nightModeShowsTheDimmedClockUntilTapped() throws Exception {
        TestApp.logIn("a@b.c");
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(TestApp.app(), NightModeActivity_.class).putExtra("notificationHeight", 24);
        NightModeActivity_ activity = Robolectric.buildActivity(NightModeActivity_.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(0.01f, activity.getWindow().getAttributes().screenBrightness, 0f);
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.detached_clock_container);
        assertTrue(container.getChildAt(0) instanceof ClockView);

        activity.findViewById(R.id.dream_root).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theClockStillRunsAfterTheScreenWasOffAndOnAgain() throws Exception {
        TestApp.logIn("a@b.c");
        ShadowChoreographer.setPaused(true);
        ActivityController<NightModeActivity_> controller = Robolectric.buildActivity(NightModeActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View clock = ((ViewGroup) controller.get().findViewById(R.id.detached_clock_container)).getChildAt(0);

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap before = drawn(clock);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(before.sameAs(drawn(clock)));
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

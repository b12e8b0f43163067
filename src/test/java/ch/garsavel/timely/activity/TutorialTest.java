package ch.garsavel.timely.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.db.DaoHolder;

import java.time.Duration;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * D5, the tutorial: a new account's alarm page shows how to add an alarm, until the user has done so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialTest {
    @Inject DaoHolder daoHolder;

    @Test
    public void theSwipeHintShowsOnANewAccountUntilTheFirstSwipe() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("a@b.c");
        assertTrue(daoHolder.tutorialDao.loadAll().get(0).getNeedsSwipeTutorial());

        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class).putExtra("startingPage", -1);
        final MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class, alarms).setup().get();
        TestApp.waitFor("the swipe hint", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.tutorial_swipe_view) != null;
            }
        });

        // The user swipes from the left edge of the timeline to the right.
        View timeline = activity.findViewById(R.id.timeline);
        int[] at = new int[2];
        timeline.getLocationInWindow(at);
        float y = at[1] + timeline.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 2, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, at[0] + 100, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, at[0] + 200, y, 0));

        TestApp.waitFor("the stored tutorial state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !daoHolder.tutorialDao.loadAll().get(0).getNeedsSwipeTutorial();
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.findViewById(R.id.tutorial_swipe_view));
    }
}

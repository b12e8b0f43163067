/*
 * Takes a freshly signed-in account through the alarm page's tutorial steps and the challenge
 * dialog's hint. It checks both the views on screen and the step flags stored through the tutorial
 * DAO. Each test injects the DAO holder, data manager and id generator, signs in, opens the alarm
 * page and drives it with raw touch events or the Touches helpers. Looper time is let run so the
 * UI can settle between steps. Waits poll the first stored tutorial row until a needs-flag turns
 * false, so the stored state, and not only a view, marks a step done.
 */
package ch.garsavel.timely.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.Touches;
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.dialog.ChallengeDialogFragment;
import ch.garsavel.timely.fragment.AlarmEditFragment;
import ch.garsavel.timely.fragment.AlarmFragment;
import ch.garsavel.timely.view.SetTimeBarView;
import ch.garsavel.timely.view.TimeGlowView;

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
 * D5, the tutorial: a new account's alarm page shows how to add an alarm, until the user has done so,
 * then how to move the new alarm's bar, and once a tap beside a bar has moved it, how to set the next bar's
 * time exactly; the challenge dialog shows how to preview a challenge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialTest {
    /**
     * Tests read tutorial flags with loadAll().get(0), which needs at least one row to exist after
     * sign-in.
     */
    @Inject DaoHolder daoHolder;
    @Inject DataManager dataManager;
    @Inject IdGenerator idGenerator;

    @Test
    public void theSwipeHintShowsOnANewAccountUntilTheFirstSwipeThenTheTapHint() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("a@b.c");
        // Read right after sign-in, this flag shows that a new account starts with the swipe step
        // pending.
        assertTrue(daoHolder.tutorialDao.loadAll().get(0).getNeedsSwipeTutorial());

        // A startingPage of -1 opens the alarm page at index 0.
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class).putExtra("startingPage", -1);
        final MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class, alarms).setup().get();
        // The swipe hint is added only after setup, so the test polls for it instead of asserting
        // at once.
        TestApp.waitFor("the swipe hint", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.tutorial_swipe_view) != null;
            }
        });

        // The user swipes from the left edge of the timeline to the right.
        View timeline = activity.findViewById(R.id.timeline);
        // getLocationInWindow gives the timeline's top-left corner in window coordinates. The
        // events go to the decor view, which needs coordinates of that kind.
        int[] at = new int[2];
        timeline.getLocationInWindow(at);
        // The gesture runs along the timeline's vertical middle. It starts 2 px inside the left
        // edge and moves right by 100 and then 200 px over 150 ms.
        float y = at[1] + timeline.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 2, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, at[0] + 100, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, at[0] + 200, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, at[0] + 200, y, 0));

        // The flag is stored asynchronously after the swipe, so it is polled.
        TestApp.waitFor("the stored tutorial state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !daoHolder.tutorialDao.loadAll().get(0).getNeedsSwipeTutorial();
            }
        });
        // Two seconds of looper time let queued UI work run before the hint is checked to be gone
        // from the view tree.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(activity.findViewById(R.id.tutorial_swipe_view));
        // The new alarm's bar rests where the finger left it, and the next step shows around it.
        assertTrue(activity.findViewById(R.id.tutorial_tap_view).isShown());
    }

    @Test
    public void theChallengeDialogShowsANewAccountTheTapOnAPreview() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("a@b.c");
        // The time of day is given in milliseconds: 7 * 3_600_000 is seven hours, so the alarm is
        // set for 07:00.
        AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(), 7 * 3_600_000, "", DataListener.DataTopic.DATA, 0);
        MainActivity_ activity = MainScreen.openAlarms();
        // A tap on the first row's notes and weekday area opens the alarm's edit fragment, which
        // is found inside the alarm page fragment.
        Touches.tap(((ViewGroup) activity.findViewById(R.id.alarm_list)).getChildAt(0).findViewById(R.id.notes_weekday));
        Touches.tap(((AlarmFragment) activity.getPageFragment(0)).findFragment(AlarmEditFragment.class).getView().findViewById(R.id.challenge));

        // A second on, the hand presses the pattern challenge's preview icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // The dialog has its own window, so its views are searched from that window's decor view.
        View dialog = MainScreen.waitForFragment(activity, ChallengeDialogFragment.class).getDialog().getWindow().getDecorView();
        View hand = dialog.findViewById(R.id.hand_view);
        Rect handAt = new Rect();
        Rect iconAt = new Rect();
        // The hand counts as shown when its alpha is above zero and part of it is on screen.
        // getGlobalVisibleRect also fills handAt with its screen bounds.
        assertTrue(hand.getAlpha() > 0 && hand.getGlobalVisibleRect(handAt));
        ((View) MainScreen.find(dialog, "Random pattern").getParent()).findViewById(R.id.challenge_icon).getGlobalVisibleRect(iconAt);
        // The bounds must overlap the preview icon of the row whose label reads "Random pattern";
        // that icon is found through the label's parent.
        assertTrue(Rect.intersects(handAt, iconAt));
    }

    @Test
    public void afterATapBesideTheBarTheNextBarShowsTheExactTimeHintUntilTheTimeIsTapped() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("a@b.c");
        MainActivity_ activity = MainScreen.openAlarms();
        View window = activity.getWindow().getDecorView();
        View timeline = activity.findViewById(R.id.timeline);
        // center returns the timeline's midpoint as x and y, so subtracting half the width gives
        // its left edge in the same coordinates.
        float[] middle = Touches.center(timeline);
        float left = middle[0] - timeline.getWidth() / 2f;

        // The first alarm's bar: a tap above it steps the time back, then Done makes the alarm.
        Touches.drag(window, left + 2, middle[1], left + 100, middle[1], left + 200, middle[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SetTimeBarView bar = (SetTimeBarView) activity.findViewById(R.id.timeBar);
        // The tap lands at the bar's horizontal middle, 40 px above the bar's line.
        Touches.tap(bar, new Point(bar.getWidth() / 2, (int) bar.getBarY() - 40));
        Touches.tap(activity.findViewById(R.id.action_done));
        // Two seconds of looper time let the new alarm settle before the next swipe starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The next bar shows how to set the time exactly.
        Touches.drag(window, left + 2, middle[1], left + 100, middle[1], left + 200, middle[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View exact = activity.findViewById(R.id.tutorial_set_exact_time_view);
        assertTrue(exact.isShown());
        View text = exact.findViewById(R.id.set_exact_text);
        // The hint text must be visible by its alpha and must be the very view that
        // MainScreen.find returns for this label.
        assertTrue(text.getAlpha() > 0 && MainScreen.find(exact, "Tap the time to set it exactly") == text);

        // A tap on the time opens the keypad and completes the step.
        bar = (SetTimeBarView) activity.findViewById(R.id.timeBar);
        TimeGlowView time = bar.getTimeView();
        // The tap lands midway between the time view's left and right offsets, at the bar's
        // vertical middle.
        Touches.tap(bar, new Point((int) ((time.getLeftOffset() + time.getRightOffset()) / 2), (int) bar.getBarY() + bar.getBarHeight() / 2));
        // The set step is stored asynchronously after the tap, so it is polled.
        TestApp.waitFor("the stored exact-time step", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !daoHolder.tutorialDao.loadAll().get(0).getNeedsSetTutorial();
            }
        });
    }
}

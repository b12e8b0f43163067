package ch.garsavel.timely.activity;

import static ch.garsavel.timely.Touches.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.services.RingingAlarm;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnoozeActivityTest {
    private RingingAlarm ringing;

    /** A10 Snooze / dismiss: dragging the handle of the ringing screen up dismisses the alarm. */
    @Test
    public void draggingTheDismissBarTurnsTheAlarmOff() throws Exception {
        ringing = RingingAlarm.ring();
        SnoozeActivity_ screen = openTheRingingScreen();

        dragTheDismissBarUp(screen);

        waitForTheServiceToStop();
        assertTrue(screen.isFinishing());
        assertFalse(ringing.dataManager.getAlarmClock(ringing.clock.getId()).isEnabled());
        assertNull(shadowOf((NotificationManager) ringing.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3));
        assertFalse(ringing.players.get(0).isReallyPlaying());
    }

    /**
     * A7 Dismiss challenge: with the math challenge, the dismiss bar opens the puzzle; a wrong
     * answer leaves the alarm ringing, the right one turns it off.
     */
    @Test
    public void theDismissChallengeTurnsTheAlarmOffOnlyWhenSolved() throws Exception {
        ringing = RingingAlarm.ring(1);
        SnoozeActivity_ screen = openTheRingingScreen();

        dragTheDismissBarUp(screen);
        View puzzle = screen.findViewById(R.id.challenge_container);
        tap(choice(puzzle, false));
        ringing.deliverStartedCommands();
        assertFalse(screen.isFinishing());
        assertTrue(ringing.players.get(0).isReallyPlaying());

        tap(choice(puzzle, true));
        ringing.deliverStartedCommands();

        waitForTheServiceToStop();
        assertTrue(screen.isFinishing());
        assertFalse(ringing.dataManager.getAlarmClock(ringing.clock.getId()).isEnabled());
        assertFalse(ringing.players.get(0).isReallyPlaying());
    }

    /** A10: the ringing screen's snooze button silences the alarm until the snooze length has passed. */
    @Test
    public void theSnoozeButtonRingsTheAlarmAgainLater() throws Exception {
        ringing = RingingAlarm.ring();
        SnoozeActivity_ screen = openTheRingingScreen();

        tap(screen.findViewById(R.id.snooze_button));
        DateTime snoozedAt = DateTime.now();
        ringing.deliverStartedCommands();

        waitForTheServiceToStop();
        assertFalse(ringing.players.get(0).isReallyPlaying());
        // The default snooze length is 9 minutes, to the whole minute.
        assertEquals(snoozedAt.plusMinutes(9).withSecondOfMinute(0).withMillisOfSecond(0).getMillis(),
                ringing.dataManager.getAlarmClock(ringing.clock.getId()).getDateTime().getMillis());
    }

    @After
    public void endTheService() throws Exception {
        if (ringing != null) {
            ringing.end();
        }
    }

    /**
     * The screen the service starts for the ringing alarm, once it shows the alarm. It animates
     * without end, so its frames come only as the test lets time run.
     */
    private SnoozeActivity_ openTheRingingScreen() throws Exception {
        ShadowChoreographer.setPaused(true);
        SnoozeActivity_ screen = Robolectric.buildActivity(SnoozeActivity_.class,
                shadowOf(ringing.app).getNextStartedActivity()).setup().get();
        final View label = screen.findViewById(R.id.label_text);
        RingingAlarm.runClockUntil("the screen to show the alarm", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return label.getVisibility() == View.VISIBLE;
            }
        });
        return screen;
    }

    /** The finger drags the handle up and lets go; the screen then shows what follows. */
    private void dragTheDismissBarUp(SnoozeActivity_ screen) {
        View bar = screen.findViewById(R.id.dismiss_bar_handle);
        float x = bar.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() - 5, 0));
        for (int y = bar.getHeight() - 20; y > -600; y -= 40) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, -600, 0));
        ringing.deliverStartedCommands();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void waitForTheServiceToStop() throws Exception {
        RingingAlarm.runClockUntil("the service to stop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(ringing.service()).isStoppedBySelf();
            }
        });
    }

    /** A choice of the math puzzle's current question ("a + b = ?", "a - b = ?" or "a · b = ?"). */
    private static View choice(View puzzle, boolean right) {
        String[] question = text(puzzle, R.id.math_question).split(" ");
        int a = Integer.parseInt(question[0]);
        int b = Integer.parseInt(question[2]);
        String answer = String.valueOf(question[1].equals("+") ? a + b : question[1].equals("-") ? a - b : a * b);
        for (int id : new int[] {R.id.math_choice_1, R.id.math_choice_2, R.id.math_choice_3, R.id.math_choice_4}) {
            if (text(puzzle, id).equals(answer) == right) {
                return puzzle.findViewById(id);
            }
        }
        throw new AssertionError("no " + (right ? "right" : "wrong") + " choice for " + text(puzzle, R.id.math_question));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

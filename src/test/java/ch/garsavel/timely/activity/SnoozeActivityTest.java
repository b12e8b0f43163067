package ch.garsavel.timely.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.services.RingingAlarm;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnoozeActivityTest {
    private RingingAlarm ringing;

    /** A10 Snooze / dismiss: dragging the handle of the ringing screen up dismisses the alarm. */
    @Test
    public void draggingTheDismissBarTurnsTheAlarmOff() throws Exception {
        ringing = RingingAlarm.ring();
        SnoozeActivity_ screen = Robolectric.buildActivity(SnoozeActivity_.class,
                shadowOf(ringing.app).getNextStartedActivity()).setup().get();
        final View label = screen.findViewById(R.id.label_text);
        TestApp.waitFor("the screen to show the alarm", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return label.getVisibility() == View.VISIBLE;
            }
        });

        View bar = screen.findViewById(R.id.dismiss_bar_handle);
        float x = bar.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() - 5, 0));
        for (int y = bar.getHeight() - 20; y > -600; y -= 40) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, -600, 0));
        ringing.deliverStartedCommands();

        TestApp.waitFor("the service to stop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(ringing.service()).isStoppedBySelf();
            }
        });
        assertTrue(screen.isFinishing());
        assertFalse(ringing.dataManager.getAlarmClock(ringing.clock.getId()).isEnabled());
        assertNull(shadowOf((NotificationManager) ringing.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3));
        assertFalse(ringing.players.get(0).isReallyPlaying());
    }

    @After
    public void endTheService() throws Exception {
        if (ringing != null) {
            ringing.end();
        }
    }
}

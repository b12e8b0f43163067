package ch.garsavel.timely;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.time.Duration;

/**
 * A person's finger on the screen: taps, long presses and drags go as touch events into the
 * window that shows the view, at the view's place, and the main looper runs what they start.
 */
public final class Touches {
    private Touches() {
    }

    public static void tap(View view) {
        float[] at = center(view);
        tap(view, at[0], at[1]);
    }

    /**
     * A tap at this point of the view, in the view's own coordinates.
     */
    public static void tap(View view, Point point) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tap(view, at[0] + point.x, at[1] + point.y);
    }

    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        send(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        send(view, down, down + 50, MotionEvent.ACTION_UP, x, y);
        idle(500);
    }

    public static void longPress(View view) {
        float[] at = center(view);
        long down = SystemClock.uptimeMillis();
        send(view, down, down, MotionEvent.ACTION_DOWN, at[0], at[1]);
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        send(view, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1]);
        idle(500);
    }

    /**
     * Puts the finger down at (x, y) of the window, moves it in steps through the given points
     * and lifts it at the last one.
     */
    public static void drag(View window, float x, float y, float... to) {
        long down = SystemClock.uptimeMillis();
        send(window, down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 0; i < to.length; i += 2) {
            idle(50);
            send(window, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, to[i], to[i + 1]);
        }
        idle(50);
        send(window, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to[to.length - 2], to[to.length - 1]);
        idle(500);
    }

    /**
     * The view's middle in its window.
     */
    public static float[] center(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    private static void send(View view, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

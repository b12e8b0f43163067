package ch.garsavel.timely;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.performance.PerformanceManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The main screen as a signed-in user meets it, and the taps a user makes on it: the overflow
 * menu's entries and the rows or buttons that show a text.
 */
public final class MainScreen {
    private MainScreen() {
    }

    /**
     * The user the main screen is for: past the first run (its benchmark has stored a level) and
     * signed in with this account.
     */
    public static void signIn(String email) throws Exception {
        TestApp.inject(new Benchmark()).performanceManager.setPerformanceLevel(PerformanceManager.HIGH);
        TestApp.logIn(email);
    }

    static class Benchmark {
        @Inject PerformanceManager performanceManager;
    }

    public static MainActivity_ open() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Opens the main screen on the alarms page, as the app's own links to an alarm do.
     */
    public static MainActivity_ openAlarms() {
        return open(new Intent(TestApp.app(), MainActivity_.class).putExtra("startingPage", -1)).get();
    }

    /**
     * Opens the main screen on the timer and stopwatch page at its stopwatch (0) or timer (1), as
     * the app's own links there do; frames come only as the test lets time run.
     */
    public static ActivityController<MainActivity_> openTimerStopwatch(int subPage) {
        ShadowChoreographer.setPaused(true);
        return open(new Intent(TestApp.app(), MainActivity_.class).putExtra("startingPage", 1).putExtra("startingSubPage", subPage));
    }

    private static ActivityController<MainActivity_> open(Intent intent) {
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /**
     * Opens the overflow menu of the action bar and taps its entry with this text.
     */
    public static void overflow(MainActivity_ activity, String entry) {
        activity.findViewById(R.id.action3).performClick();
        idle();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.contentEquals(((TextView) menu.getAdapter().getView(i, null, menu)).getText())) {
                menu.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no overflow entry " + entry);
    }

    /**
     * Waits until the activity shows a fragment of this class, and gives it.
     */
    public static <T extends Fragment> T waitForFragment(final MainActivity_ activity, final Class<T> type) throws Exception {
        TestApp.waitFor(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                T fragment = shown(activity, type);
                return fragment != null && fragment.getView() != null;
            }
        });
        return shown(activity, type);
    }

    /**
     * The activity's fragment of this class, whatever tag it was shown under, or null.
     */
    public static <T extends Fragment> T shown(MainActivity_ activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * A tap on the shown row or button with this text.
     */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        tap(view);
    }

    /**
     * A tap on this view: the click goes to it or to the first of its parents that takes clicks.
     */
    public static void tap(View view) {
        while (!view.hasOnClickListeners() && !view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * The shown view with this id, where bars that were replaced may still hold hidden ones.
     */
    public static View findShown(View view, int id) {
        if (view.isShown() && view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper through the screen's short animations.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}

package ch.garsavel.timely;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ch.garsavel.timely.activity.MainActivity_;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen as a signed-in user meets it, and the taps a user makes on it: the overflow
 * menu's entries and the rows or buttons that show a text.
 */
public final class MainScreen {
    private MainScreen() {
    }

    public static MainActivity_ open() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        return activity;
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

/*
 * Checks the main activity's pager after sign-in: which fragments fill its pages and in what
 * order, which page it opens on, and what the clock page's overflow menu offers. Setup signs in
 * before each test. Each test then builds MainActivity_ and idles the main looper so page
 * fragments are attached before any assertion. The page test chains two activity instances, so the
 * second one can only open on the page the first was left on.
 */
package ch.garsavel.timely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.fragment.AlarmFragment;
import ch.garsavel.timely.fragment.ClockFragment;
import ch.garsavel.timely.fragment.TimerStopWatchFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * A2, the main screen: the launcher activity after login, its three pages and the page it opens on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Runs before every test, so each activity starts signed in and shows the pager instead of the
     * login fragment.
     */
    @Before
    public void signedIn() throws Exception {
        MainScreen.signIn("a@b.c");
    }

    @Test
    public void afterLoginTheMainScreenShowsItsThreePagesOnTheClockPage() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, activity.getViewPager().getAdapter().getCount());
        assertTrue(activity.getPageFragment(0) instanceof AlarmFragment);
        assertTrue(activity.getPageFragment(1) instanceof ClockFragment);
        assertTrue(activity.getPageFragment(2) instanceof TimerStopWatchFragment);
        // With no extra the pager opens on index 1, the clock page, not on the first page.
        assertEquals(1, activity.getViewPager().getCurrentItem());
    }

    @Test
    public void theStartingPageExtraAndTheSavedPageChooseThePage() {
        // The startingPage extra of -1 makes the activity open on index 0, the alarm page, where
        // no extra gave 1 above.
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class).putExtra("startingPage", -1);
        ActivityController<MainActivity_> first = Robolectric.buildActivity(MainActivity_.class, alarms).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, first.get().getViewPager().getCurrentItem());

        first.get().setCurrentPage(2);
        // The first activity is taken through pause, stop and destroy after page 2 is set, so
        // whatever it keeps on leaving is written before the second one is built.
        first.pause().stop().destroy();

        // This activity is built without the extra, so only the kept page can make it open on
        // index 2.
        MainActivity_ second = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, second.getViewPager().getCurrentItem());
    }

    @Test
    public void theOverflowMenuOffersWhatTheClockPageHas() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The click on action3 opens a list popup, which the shadow application records as its
        // latest one.
        activity.findViewById(R.id.action3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        List<String> items = new ArrayList<String>();
        // Each row is built with no recycled view and read as a TextView, and the assertion
        // compares the labels in their exact order.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            items.add(((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString());
        }
        assertEquals(Arrays.asList("Night mode", "Change theme", "Settings"), items);
    }
}

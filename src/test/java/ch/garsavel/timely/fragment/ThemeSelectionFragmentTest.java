/*
 * Drives the main screen's theme chooser through the MainScreen helpers and checks three places
 * after each step: what the activity's theme manager shows for the clock page, entry 1 of
 * ThemeCache's themes, and the primary theme stored on DataManager's default device. Each test
 * first injects, signs in and opens the activity, in that order. Picking, creating, cancelling and
 * deleting themes are exercised. Storage happens off the test's own steps, so results that are
 * written later are polled with TestApp.waitFor after the main looper has been idled.
 */
package ch.garsavel.timely.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.data.Change;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.data.ThemeChange;
import ch.garsavel.timely.data.UserTheme;
import ch.garsavel.timely.theme.ThemeCache;
import ch.garsavel.timely.view.ThemePreviewView;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * D1, themes: the overflow's "Change theme" shows the themes; the one tapped becomes the shown
 * page's background, kept for the device when the user confirms. "+" makes a theme of the user's
 * own colours; a long press deletes one, with undo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeSelectionFragmentTest {
    /**
     * Filled by TestApp.inject in signedIn, so it is null until that has run.
     */
    @Inject DataManager dataManager;
    @Inject ThemeCache themeCache;
    @Inject IdGenerator idGenerator;

    /**
     * The main activity opened by signedIn. Every test reads its decor view and theme manager.
     */
    private MainActivity_ activity;

    @Before
    public void signedIn() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("a@b.c");
        activity = MainScreen.open();
    }

    @Test
    public void changeTheme_theTappedThemeIsKeptForTheClockPage() throws Exception {
        ViewGroup strip = openThemeStrip();
        List<ThemePreviewView> previews = previews(strip);
        ThemePreviewView chosen = previews.get(previews.size() - 1);
        BackgroundTheme theme = chosen.getTheme();
        // Precondition: the last preview must differ from the page's current theme, or the assert
        // after "Done" would pass without any change being made.
        assertNotEquals(theme.getThemeId(), themeCache.getThemes()[1].getThemeId());

        MainScreen.tap(chosen);
        MainScreen.click(activity.getWindow().getDecorView(), "Done");

        assertEquals(theme.getThemeId(), themeCache.getThemes()[1].getThemeId());
        // The device's stored theme is written after the cache has changed, so it is polled rather
        // than asserted at once.
        TestApp.waitFor("the device's theme", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return theme.getThemeId().equals(dataManager.getDefaultDevice().getPrimaryTheme());
            }
        });
    }

    @Test
    public void cancelPutsBackThePageThemeAndKeepsNothing() throws Exception {
        // Both the shown and the stored theme are taken before the strip opens, so cancel can be
        // checked against each of them.
        UserTheme.Id before = themeCache.getThemes()[1].getThemeId();
        UserTheme.Id stored = dataManager.getDefaultDevice().getPrimaryTheme();
        ViewGroup strip = openThemeStrip();
        List<ThemePreviewView> previews = previews(strip);
        ThemePreviewView chosen = previews.get(previews.size() - 1);
        MainScreen.tap(chosen);
        // A tap previews the theme on the page at once, before anything is confirmed.
        assertEquals(chosen.getTheme().getThemeId(), activity.getThemeManager().getTheme(1).getThemeId());

        // The bar's cancel action shows only its icon here.
        MainScreen.tap(MainScreen.findShown(activity.getWindow().getDecorView(), R.id.action_cancel));

        assertEquals(before, activity.getThemeManager().getTheme(1).getThemeId());
        assertEquals(before, themeCache.getThemes()[1].getThemeId());
        // Lets pending work run, so a write to the device that should not have happened would be
        // seen by the next assert.
        MainScreen.idle();
        assertEquals(stored, dataManager.getDefaultDevice().getPrimaryTheme());
    }

    @Test
    public void createTheme_theNewColoursAreSavedAsAUserTheme() throws Exception {
        // Taken before creation starts, because picking a colour already changes the page's theme.
        BackgroundTheme shown = themeCache.getThemes()[1];
        pickARedTopColourInThemeCreation();
        MainScreen.click(activity.getWindow().getDecorView(), "Save");
        // The theme is stored 600 ms after the screen closes.
        MainScreen.idle();
        MainScreen.idle();

        TestApp.waitFor("the new user theme", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataManager.getUserThemes().size() == 1;
            }
        });
        UserTheme created = dataManager.getUserThemes().get(0);
        // The top colour is the red at the top of the wheel; the others stay the shown theme's.
        assertEquals(0, Color.green(created.getPrimaryColor()));
        assertEquals(0, Color.blue(created.getPrimaryColor()));
        assertTrue(Color.red(created.getPrimaryColor()) > 0);
        assertEquals(shown.getBaseColors()[1], created.getAccentColor());
        assertEquals(shown.getBaseColors()[0], created.getBackgroundColor());
        // Saving leaves the theme screens; the new theme is the clock page's, kept for the device.
        assertNull(MainScreen.shown(activity, ThemeSelectionFragment.class));
        assertEquals(created.getId(), themeCache.getThemes()[1].getThemeId());
        final UserTheme.Id id = created.getId();
        TestApp.waitFor("the device's theme", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return id.equals(dataManager.getDefaultDevice().getPrimaryTheme());
            }
        });
    }

    @Test
    public void deleteTheme_aLongPressedUserThemeIsDeletedAndUndoBringsItBack() throws Exception {
        ThemeChange.ThemeChangeBuilder mine = ThemeChange.ThemeChangeBuilder.fromBackgroundTheme(
                new BackgroundTheme(idGenerator.create(UserTheme.Id.FACTORY), 0xff102030, 0xff405060, 0xff708090));
        mine.setBackgroundImage(DateTime.now());
        // A zero delay and get() block until the commit is done, so the user theme is stored
        // before the strip is built from it.
        dataManager.commitDelayed(ImmutableList.<Change>of(mine.buildChange()), DataListener.DataTopic.DATA, null, 0).get();

        ViewGroup strip = openThemeStrip();
        // The user's theme is at index 0, so the strip lists user themes ahead of the others.
        ThemePreviewView userPreview = previews(strip).get(0);
        assertEquals(mine.build().getId(), userPreview.getThemeObject().getId());
        // The long press puts up the bar whose action_bar_action the next tap uses to delete the
        // theme.
        userPreview.performLongClick();
        MainScreen.idle();
        MainScreen.tap(MainScreen.findShown(activity.getWindow().getDecorView(), R.id.action_bar_action));
        // Deletions are stored 600 ms later.
        MainScreen.idle();
        MainScreen.idle();
        TestApp.waitFor("the deletion", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataManager.getUserThemes().isEmpty();
            }
        });
        // The confirmation with its Undo is still shown after the deletion has been stored.
        assertNotNull(MainScreen.find(activity.getWindow().getDecorView(), "Theme deleted"));

        MainScreen.click(activity.getWindow().getDecorView(), "Undo");
        MainScreen.idle();
        MainScreen.idle();
        TestApp.waitFor("the theme back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataManager.getUserThemes().size() == 1;
            }
        });
        // Undo restores the same id, not a copy of the theme under a new id.
        assertEquals(mine.build().getId(), dataManager.getUserThemes().get(0).getId());
    }

    @Test
    public void cancellingThemeCreationKeepsNoThemeAndPutsBackTheColours() throws Exception {
        UserTheme.Id shown = themeCache.getThemes()[1].getThemeId();
        pickARedTopColourInThemeCreation();
        // Picking a colour has already restyled the page, so the cancel below must put the old
        // theme back.
        assertNotEquals(shown, activity.getThemeManager().getTheme(1).getThemeId());

        MainScreen.tap(MainScreen.findShown(activity.getWindow().getDecorView(), R.id.action_cancel));
        MainScreen.idle();

        assertTrue(dataManager.getUserThemes().isEmpty());
        assertEquals(shown, activity.getThemeManager().getTheme(1).getThemeId());
        // Cancel closes only the creation screen and returns to the theme selection screen.
        assertNull(MainScreen.shown(activity, ThemeCreationFragment.class));
        assertNotNull(MainScreen.shown(activity, ThemeSelectionFragment.class));
    }

    /**
     * The overflow's "Change theme", and the strip of theme previews it shows.
     */
    private ViewGroup openThemeStrip() throws Exception {
        MainScreen.overflow(activity, "Change theme");
        // The fragment's view exists once waitForFragment returns, but the previews may be added
        // later, hence the poll that follows.
        final ViewGroup strip = (ViewGroup) MainScreen.waitForFragment(activity, ThemeSelectionFragment.class)
                .getView().findViewById(R.id.theme_items_container);
        TestApp.waitFor("the theme previews", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !previews(strip).isEmpty();
            }
        });
        return strip;
    }

    /**
     * Change theme, "+", then the top colour: a tap on the colour wheel straight above its centre.
     */
    private void pickARedTopColourInThemeCreation() throws Exception {
        MainScreen.overflow(activity, "Change theme");
        View selection = MainScreen.waitForFragment(activity, ThemeSelectionFragment.class).getView();
        MainScreen.click(selection, "+");
        final ThemeCreationFragment creation = MainScreen.waitForFragment(activity, ThemeCreationFragment.class);
        // Lets the creation screen finish laying out before its picker button is clicked.
        MainScreen.idle();

        creation.getView().findViewById(R.id.topColorPicker).performClick();
        // The picker is a child fragment found by its tag. Its view must exist before the wheel
        // inside it can be measured.
        TestApp.waitFor("the colour picker", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment picker = creation.getChildFragmentManager().findFragmentByTag(ThemeCreationFragment.colorPickerTag);
                return picker != null && picker.getView() != null;
            }
        });
        MainScreen.idle();
        View wheel = creation.getChildFragmentManager().findFragmentByTag(ThemeCreationFragment.colorPickerTag)
                .getView().findViewById(R.id.color_picker);
        // Half the width and a quarter of the height lie straight above the centre, halfway to the
        // top edge. On a 400×400 wheel this is the point (200, 100).
        touch(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 4f);
    }

    /**
     * A finger put down on the view at this point and lifted again.
     */
    private static void touch(View view, float x, float y) {
        // Both events share one down time, so the view takes them as a single gesture, with the
        // lift 50 ms after the press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the touch posted to the main looper before the caller goes on.
        MainScreen.idle();
    }

    /**
     * Keeps only ThemePreviewView children, in strip order, and skips any other child, so the
     * indexes the tests use count previews only.
     */
    private static List<ThemePreviewView> previews(ViewGroup strip) {
        List<ThemePreviewView> previews = new ArrayList<ThemePreviewView>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            if (child instanceof ThemePreviewView) {
                previews.add((ThemePreviewView) child);
            }
        }
        return previews;
    }
}

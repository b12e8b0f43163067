package ch.garsavel.timely.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.Touches;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.util.FragmentUtils;
import ch.garsavel.timely.view.AnalogClockView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockFragmentTest {
    @Inject DataManager dataManager;

    private MainActivity_ activity;

    @Before
    public void mainScreen() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("a@b.c");
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    /**
     * C1 Clock page & clock-face choice: "change clock", a tap on the analog face, Save; the choice
     * is kept on this device's row and the clock page shows the analog clock.
     */
    @Test
    public void theChosenClockFaceIsKeptAndShown() throws Exception {
        ClockFragment clockPage = (ClockFragment) activity.getPageFragment(1);

        // While the app still animates its first screen a tap on the action button is ignored;
        // the user taps again.
        long end = System.currentTimeMillis() + 10_000;
        while (FragmentUtils.findFragment(ClockSelectionFragment.class, clockPage.getChildFragmentManager()) == null) {
            assertTrue("the clock selection opens", System.currentTimeMillis() < end);
            activity.findViewById(R.id.action1_clickable).performClick();
            idle(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        idle(Duration.ofSeconds(1));
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.clock_preview_grid);
        Touches.tap(grid.getChildAt(2));
        idle(Duration.ofSeconds(1));
        activity.findViewById(R.id.action_done).performClick();
        idle(Duration.ofSeconds(1));

        // The choice is written 600 ms later, on the app's executors.
        end = System.currentTimeMillis() + 10_000;
        while (dataManager.getDefaultDevice().getBrightness() != 3) {
            assertTrue("the clock on the device row", System.currentTimeMillis() < end);
            idle(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        ViewGroup clock = (ViewGroup) activity.findViewById(R.id.detached_clock_container);
        assertTrue(clock.getChildAt(0) instanceof AnalogClockView);
    }

    /**
     * The digital clock (the default face) draws its big digits side by side: each digit's cell
     * starts more than half a cell right of the one before, whatever the time.
     */
    @Test
    public void theDigitalClockDrawsItsDigitsSideBySide() throws Exception {
        // The clock runs on the wall time; in a minute's last 800 ms its digits morph instead.
        while (System.currentTimeMillis() % 60_000 > 58_000) {
            Thread.sleep(100);
        }
        idle(Duration.ofSeconds(2));

        View clock = ((ViewGroup) activity.findViewById(R.id.detached_clock_container)).getChildAt(0);
        final List<Float> cells = new ArrayList<Float>();
        final float[] cellWidth = new float[1];
        clock.draw(new Canvas(Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap digit, float left, float top, Paint paint) {
                float[] m = new float[9];
                getMatrix().getValues(m);
                if (digit.getWidth() > cellWidth[0]) {
                    cells.clear();
                    cellWidth[0] = digit.getWidth();
                }
                if (digit.getWidth() == cellWidth[0]) {
                    cells.add(m[Matrix.MTRANS_X]);
                }
            }
        });
        Collections.sort(cells);
        assertTrue("hours and minutes drawn", cells.size() >= 3);
        for (int i = 1; i < cells.size(); i++) {
            assertTrue("digit " + i + " at " + cells, cells.get(i) - cells.get(i - 1) > cellWidth[0] / 2);
        }
    }

    /**
     * The user turns the phone from 24-hour to 12-hour time while the clock shows: the clock at
     * once draws the AM or PM mark.
     */
    @Test
    public void switchingTo12HourTimeShowsTheAmPmMarkAtOnce() {
        Settings.System.putString(TestApp.app().getContentResolver(), Settings.System.TIME_12_24, "24");
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle(Duration.ofSeconds(2));

        Settings.System.putString(TestApp.app().getContentResolver(), Settings.System.TIME_12_24, "12");
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idle(Duration.ofMillis(100));

        View clock = ((ViewGroup) activity.findViewById(R.id.detached_clock_container)).getChildAt(0);
        final List<String> texts = new ArrayList<String>();
        clock.draw(new Canvas(Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertTrue(texts.toString(), texts.contains("AM") || texts.contains("PM"));
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}

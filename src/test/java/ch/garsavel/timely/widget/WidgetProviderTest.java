/*
 * Robolectric test of the home-screen widget, placed on a simulated widget host after logging in.
 * It checks that the widget's image view gets a bitmap with visible content and that a repeating
 * RTC update alarm is aimed at the widget provider. Firing that alarm, and then a time-zone
 * broadcast, must each replace the drawable, and a click must start the main activity. Each
 * drawing step is awaited with TestApp.waitFor instead of being asserted at once.
 */
package ch.garsavel.timely.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetProviderTest {

    /**
     * C4 Home-screen widget: the placed widget shows the drawn time, is drawn again every minute and
     * when the time zone changes, and opens the app.
     */
    @Test
    public void thePlacedWidgetShowsTheTimeRedrawsEachMinuteAndOpensTheApp() throws Exception {
        TestApp.logIn("a@b.c");
        Context app = TestApp.app();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetProvider_.class, R.layout.widget);
        // The image view is looked up once, and every later check reads whatever drawable it holds
        // at that moment.
        final ImageView content = (ImageView) widgets.getViewFor(id).findViewById(R.id.widget_content);
        TestApp.waitFor("the drawn widget", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getDrawable() instanceof BitmapDrawable;
            }
        });
        assertTrue(hasInk(((BitmapDrawable) content.getDrawable()).getBitmap()));

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm update = null;
        // Only the last alarm whose intent targets the provider is kept; if none matches, update
        // stays null and the next assertion throws.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (WidgetProvider_.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                update = alarm;
            }
        }
        assertEquals(AlarmManager.RTC, update.type);
        // An interval of 60 000 ms is one minute between redraws.
        assertEquals(60_000, update.interval);
        assertEquals("ch.garsavel.timely.widget.UPDATE_ACTION", shadowOf(update.operation).getSavedIntent().getAction());

        // Comparison is by identity, so a redraw counts only if it sets a new drawable object.
        final Drawable first = content.getDrawable();
        shadowOf(alarmManager).fireAlarm(update);
        TestApp.waitFor("the redrawn widget", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getDrawable() != first;
            }
        });

        // A new time zone: the widget is drawn again in it.
        final Drawable second = content.getDrawable();
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        TestApp.waitFor("the widget redrawn for the new time zone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getDrawable() != second;
            }
        });

        // The click sends the widget's pending intent, and the activity it starts is read from the
        // app shadow.
        content.performClick();
        Intent started = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Scans column by column and returns at the first pixel whose ARGB value is non-zero; a fully
     * transparent or zero-size bitmap gives false.
     */
    private static boolean hasInk(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}

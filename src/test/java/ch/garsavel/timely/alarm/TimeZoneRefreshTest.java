package ch.garsavel.timely.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Time-zone and locale refresh: when the device's zone changes, the app's times follow it, and an
 * open alarm list shows which alarms were set in the old zone; when its language changes, the open
 * alarm list and clock show their times in the new language's form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeZoneRefreshTest {
    private final TimeZone deviceZone = TimeZone.getDefault();
    private final DateTimeZone appZone = DateTimeZone.getDefault();
    private final Locale deviceLocale = Locale.getDefault();

    @Inject DataManager dataManager;
    @Inject IdGenerator idGenerator;

    @After
    public void restoreTheZones() {
        TimeZone.setDefault(deviceZone);
        DateTimeZone.setDefault(appZone);
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void timeZoneRefresh_theAppFollowsTheDevicesNewZone() {
        TestApp.app();
        travelTo("Asia/Kathmandu");
        assertEquals("Asia/Kathmandu", DateTimeZone.getDefault().getID());
    }

    @Test
    public void theOpenAlarmListMarksAnAlarmSetInTheOldZone() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("zone.tester@gmail.com");
        AlarmClock.Id id = idGenerator.create(AlarmClock.Id.FACTORY);
        dataManager.commitDelayed(AlarmEditor.fromId(id, dataManager, dataManager.getSettings()).getClockData(),
                DataListener.DataTopic.DATA, null, 0).get();
        // Opened on the alarms page.
        final MainActivity_ activity = MainScreen.openAlarms();
        // "Rings at ... local time" starts like this in any zone.
        final String warning = activity.getString(ch.garsavel.timely.R.string.different_timezone, "\u0000").split("\u0000")[0];
        assertNull(findTextStartingWith(activity.getWindow().getDecorView(), warning));

        travelTo(deviceZone.getRawOffset() == 9 * 3600_000 ? "Asia/Kathmandu" : "Asia/Tokyo");
        TestApp.waitFor("the time-zone warning on the card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return findTextStartingWith(activity.getWindow().getDecorView(), warning) != null;
            }
        });
    }

    /** F4 Locale refresh: after a switch to German the open alarm list and clock show 24-hour times. */
    @Test
    public void theOpenAlarmListAndClockTakeTheNewLanguagesTimeFormat() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("locale.tester@gmail.com");
        // An alarm a while ahead, so it is not due during the test.
        final LocalTime time = LocalTime.now().plusHours(3).withSecondOfMinute(0).withMillisOfSecond(0);
        dataManager.commitDelayed(AlarmEditor.create(idGenerator.create(AlarmClock.Id.FACTORY), dataManager,
                dataManager.getSettings(), time.getMillisOfDay(), "").getClockData(), DataListener.DataTopic.DATA, null, 0).get();
        MainActivity_ activity = MainScreen.openAlarms();
        final View card = ((ViewGroup) activity.findViewById(R.id.alarm_list)).getChildAt(0).findViewById(R.id.time_glow);
        View clock = ((ViewGroup) activity.findViewById(R.id.detached_clock_container)).getChildAt(0);
        // In English both show the 12-hour time with AM or PM.
        assertTrue(drawnTexts(card).contains(time.getHourOfDay() < 12 ? "AM" : "PM"));
        assertTrue(drawnTexts(clock).contains("AM") || drawnTexts(clock).contains("PM"));

        // What Android does when the user picks German.
        RuntimeEnvironment.setQualifiers("de-rDE");
        Locale.setDefault(Locale.GERMANY);
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        TestApp.waitFor("the card's 24-hour time", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return drawnTexts(card).contains(time.toString("HH:mm"));
            }
        });
        for (View view : new View[] {card, clock}) {
            assertFalse(drawnTexts(view).contains("AM") || drawnTexts(view).contains("PM"));
        }
    }

    /**
     * What Android does when the user picks another zone.
     */
    private static void travelTo(String zone) {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", zone));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the view draws. */
    private static List<String> drawnTexts(View view) {
        final List<String> texts = new ArrayList<String>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                texts.add(text.substring(start, end));
            }
        });
        return texts;
    }

    private static View findTextStartingWith(View view, String prefix) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTextStartingWith(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Drives the activity that receives the system's AlarmClock intents under Robolectric, and checks
 * what each intent leads to: a stored alarm with a confirmation toast, the set-time editor on the
 * alarms page, or a MainActivity_ start that carries page extras. Each test signs a user in first.
 * An intent is delivered by building IntentHandlingActivity_ with it and running create(). The
 * activity it starts is read back from its shadow, and results that arrive asynchronously are
 * polled with TestApp.waitFor.
 */
package ch.garsavel.timely.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.AlarmClock;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.fragment.AlarmFragment;
import ch.garsavel.timely.fragment.SetTimeFragment;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntentHandlingActivityTest {
    /**
     * Filled in by TestApp.inject(this); only the set-alarm test calls that, and only that test
     * reads this field.
     */
    @Inject DataManager dataManager;

    /** A13 System alarm intents: "set an alarm for half past" adds that alarm, and only once. */
    @Test
    public void setAlarmIntentAddsTheAlarmOnce() throws Exception {
        TestApp.logIn("alarm.tester@gmail.com");
        TestApp.inject(this);
        // An hour a while ahead, so the alarm is not due during the test.
        int hour = DateTime.now().plusHours(3).getHourOfDay();

        // setAlarm itself asserts that the handling activity finishes right after create().
        setAlarm(hour, 30);
        // The alarm is stored and the toast is shown asynchronously, so this polls until a toast
        // exists and exactly one alarm is stored.
        TestApp.waitFor("the toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null && dataManager.getAlarmClocks().size() == 1;
            }
        });
        // (hour + 11) % 12 + 1 turns the 24-hour hour into 12-hour form: 0 gives 11 % 12 + 1 = 12
        // (12 AM), 12 gives 23 % 12 + 1 = 12 (PM), and 13 gives 24 % 12 + 1 = 1 (PM).
        assertEquals("Alarm set for " + ((hour + 11) % 12 + 1) + ":30 " + (hour < 12 ? "AM" : "PM"),
                ShadowToast.getTextOfLatestToast());
        // Fully qualified because android.provider.AlarmClock is imported under the same simple
        // name.
        ch.garsavel.timely.data.AlarmClock clock = dataManager.getAlarmClocks().get(0);
        assertTrue(clock.isEnabled());
        assertEquals(new LocalTime(hour, 30), clock.getDateTime().toLocalTime());
        // The stored time must be the next hour:30 from now; because the hour was taken three
        // hours ahead, that lies after now and within a day.
        assertTrue(clock.getDateTime().isAfterNow());
        assertTrue(clock.getDateTime().isBefore(DateTime.now().plusDays(1)));

        // Clears the recorded toast so the wait below sees only the toast of the second intent.
        ShadowToast.reset();
        setAlarm(hour, 30);
        TestApp.waitFor("the second toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // A repeated intent for the same time must leave the count at one.
        assertEquals(1, dataManager.getAlarmClocks().size());
    }

    /** A13: "set an alarm" without a time opens a new alarm's set-time editor on the alarms page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setAlarmIntentWithoutATimeOpensTheSetTimeEditor() throws Exception {
        MainScreen.signIn("alarm.tester@gmail.com");

        // Sent without EXTRA_HOUR; the intent this activity starts is handed to a real
        // MainActivity_, which setup() runs so that the editor can appear.
        IntentHandlingActivity_ activity = Robolectric.buildActivity(IntentHandlingActivity_.class,
                new Intent(AlarmClock.ACTION_SET_ALARM)).create().get();
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        TestApp.waitFor("the set-time editor", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MainScreen.idle();
                // Page 0's fragment is the AlarmFragment; the editor counts only once its time bar
                // is actually shown.
                SetTimeFragment setTime = ((AlarmFragment) main.getPageFragment(0)).findFragment(SetTimeFragment.class);
                return setTime != null && setTime.getTimeBar().isShown();
            }
        });
        assertEquals(0, main.getViewPager().getCurrentItem());
    }

    /** A13: "set a timer for 90 seconds" opens the timer page with that length. */
    @Test
    public void setTimerIntentOpensTheTimerWithItsLength() throws Exception {
        TestApp.logIn("alarm.tester@gmail.com");

        // EXTRA_LENGTH is 90 seconds and must reach the main screen unchanged as extraTimerLength.
        IntentHandlingActivity_ activity = Robolectric.buildActivity(IntentHandlingActivity_.class,
                new Intent(AlarmClock.ACTION_SET_TIMER).putExtra(AlarmClock.EXTRA_LENGTH, 90)).create().get();

        assertTrue(activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        // The getIntExtra default of 0 differs from each expected value, so a missing extra fails
        // the check.
        assertEquals(1, main.getIntExtra("startingPage", 0));
        assertEquals(1, main.getIntExtra("startingSubPage", 0));
        assertEquals(90, main.getIntExtra("extraTimerLength", 0));
    }

    /** A13: "show my alarms" opens the main screen on its alarms page. */
    @Test
    public void showAlarmsIntentOpensTheAlarmList() throws Exception {
        TestApp.logIn("alarm.tester@gmail.com");

        IntentHandlingActivity_ activity = Robolectric.buildActivity(IntentHandlingActivity_.class,
                new Intent(AlarmClock.ACTION_SHOW_ALARMS)).create().get();

        assertTrue(activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        // The alarms page is requested with -1; the default 0 keeps a missing extra from passing.
        assertEquals(-1, main.getIntExtra("startingPage", 0));
    }

    /**
     * Sends ACTION_SET_ALARM with the hour and minutes and checks that the handling activity
     * finishes itself; callers then wait for the asynchronous result.
     */
    private void setAlarm(int hour, int minutes) {
        IntentHandlingActivity_ activity = Robolectric.buildActivity(IntentHandlingActivity_.class,
                new Intent(AlarmClock.ACTION_SET_ALARM).putExtra(AlarmClock.EXTRA_HOUR, hour)
                        .putExtra(AlarmClock.EXTRA_MINUTES, minutes)).create().get();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Exercises the debug activity's buttons that add an alarm at once, and checks the stored alarm's
 * devices, state and time of day. Setup logs in, fills the data manager and builds a fresh
 * SyncActivity. Each test clicks a button found by its label, then polls until exactly one alarm
 * is stored. One test also finds the registration wake-up in the shadow AlarmManager. The other
 * wraps its soon-due alarm in a RingingAlarm, which the after method ends.
 */
package ch.garsavel.timely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.services.RingingAlarm;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * G3, the hidden debug screen (seven taps on About's icon): its buttons add an alarm at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest {
    @Inject DataManager dataManager;

    private SyncActivity activity;
    /**
     * This field is set only by the test whose alarm is due within a minute; it stays null
     * otherwise, so endTheService skips it.
     */
    private RingingAlarm ringing;

    @Before
    public void open() throws Exception {
        TestApp.logIn("a@b.c");
        TestApp.inject(this);
        activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
    }

    @Test
    public void addIn30SecOnAll_addsAnAlarmHalfAnHourAheadOnEveryDevice() throws Exception {
        MainScreen.click(activity.getWindow().getDecorView(), "Alarm: Add in 30sec on all");
        AlarmClock alarm = waitForAlarm();

        List<Device.Id> devices = new ArrayList<Device.Id>();
        for (Device device : dataManager.getDevices()) {
            devices.add(device.getId());
        }
        // The alarm's device list must equal every device the data manager knows, in the order it
        // returns them.
        assertEquals(devices, alarm.getDevices());
        assertTrue(alarm.isEnabled());
        // Seconds of the day are compared with a 5-second tolerance for the delay between click
        // and check. A click at 08:00:00 expects about 08:30:00, which is 30600 seconds.
        assertEquals(LocalTime.now().plusMinutes(30).getMillisOfDay() / 1000, alarm.getTimeOfDaySeconds(), 5);
        // The alarm engine registers it: the service starts two minutes before the alarm time.
        final AlarmManager alarmManager = (AlarmManager) TestApp.app().getSystemService(Context.ALARM_SERVICE);
        // The registration wake-up is set asynchronously, so the test polls until a
        // REGISTER_ALARM_CLOCKS intent is scheduled.
        TestApp.waitFor("the registration", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register(alarmManager) != null;
            }
        });
        // The trigger time is the alarm's date and time minus two minutes.
        assertEquals(alarm.getDateTime().minusMinutes(2).getMillis(), register(alarmManager).triggerAtTime);
    }

    @Test
    public void addNowOnLocal_addsAnAlarmInAMinuteOnThisDevice() throws Exception {
        MainScreen.click(activity.getWindow().getDecorView(), "Alarm: Add now on local");
        AlarmClock alarm = waitForAlarm();

        // Only the current device is targeted here, not every device.
        assertEquals(ImmutableList.of(dataManager.getCurrentDeviceId()), alarm.getDevices());
        assertEquals(LocalTime.now().plusMinutes(1).getMillisOfDay() / 1000, alarm.getTimeOfDaySeconds(), 5);
        // Due within two minutes, it rings at once.
        ringing = RingingAlarm.of(alarm);
    }

    @After
    public void endTheService() throws Exception {
        if (ringing != null) {
            ringing.end();
        }
    }

    /**
     * The poll ends only when the count is exactly one, so any other count keeps it waiting. The
     * single alarm is then returned.
     */
    private AlarmClock waitForAlarm() throws Exception {
        TestApp.waitFor("the new alarm", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataManager.getAlarmClocks().size() == 1;
            }
        });
        return dataManager.getAlarmClocks().get(0);
    }

    /**
     * Returns the first scheduled alarm whose pending intent carries the registration action, or
     * null when there is none. The alarms are matched by action only, never by time.
     */
    private static ScheduledAlarm register(AlarmManager alarmManager) {
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if ("ch.garsavel.timely.alarm.REGISTER_ALARM_CLOCKS".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }
}

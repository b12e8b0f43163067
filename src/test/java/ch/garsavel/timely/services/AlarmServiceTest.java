package ch.garsavel.timely.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.SnoozeActivity_;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    private RingingAlarm ringing;

    /** A9 Ring the alarm: an alarm set a minute ahead rings at its time. */
    @Test
    public void alarmRingsAtItsTime() throws Exception {
        ringing = RingingAlarm.ring();

        assertEquals(3, shadowOf(ringing.service()).getLastForegroundNotificationId());
        assertEquals(2, shadowOf(ringing.service()).getLastForegroundNotification().actions.length);
        assertTrue(ringing.players.get(0).isReallyPlaying());
        Intent screen = shadowOf(ringing.app).getNextStartedActivity();
        assertEquals(SnoozeActivity_.class.getName(), screen.getComponent().getClassName());
        assertEquals(Collections.singletonList(ringing.clock.getId()),
                screen.getParcelableArrayListExtra("ch.garsavel.timely.extras.ALARM_IDS"));
    }

    /** A10: Snooze in the ringing notification rings again after the snooze length. */
    @Test
    public void snoozeFromTheNotificationRingsAgainLater() throws Exception {
        ringing = RingingAlarm.ring();
        notificationAction(0);
        DateTime snoozedAt = DateTime.now();

        TestApp.waitFor("the snoozing notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications()).getNotification(4) != null
                        && shadowOf(ringing.service()).isStoppedBySelf()
                        && scheduled("REGISTER_ALARM_CLOCKS") != null;
            }
        });
        // The default snooze length is 9 minutes, to the whole minute.
        DateTime ringAgain = ringing.dataManager.getAlarmClock(ringing.clock.getId()).getDateTime();
        assertEquals(snoozedAt.plusMinutes(9).withSecondOfMinute(0).withMillisOfSecond(0).getMillis(), ringAgain.getMillis());
        Notification snoozing = shadowOf(notifications()).getNotification(4);
        assertEquals("1 alarm snoozing", snoozing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ringing.app.getString(R.string.dismiss), snoozing.actions[0].title.toString());
        assertEquals(ringAgain.minusMinutes(2).getMillis(), scheduled("REGISTER_ALARM_CLOCKS").triggerAtTime);
    }

    @After
    public void endTheService() throws Exception {
        if (ringing != null) {
            ringing.end();
        }
    }

    /** The user taps an action of the ringing notification: 0 snooze, 1 dismiss. */
    private void notificationAction(int index) throws Exception {
        shadowOf(ringing.service()).getLastForegroundNotification().actions[index].actionIntent.send();
        ringing.deliverStartedCommands();
    }

    private ScheduledAlarm scheduled(String action) {
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) ringing.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (("ch.garsavel.timely.alarm." + action).equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private NotificationManager notifications() {
        return (NotificationManager) ringing.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

/*
 * Robolectric tests of the alarm service ringing an alarm, driven through `RingingAlarm`. That
 * helper creates the alarm, starts the service and hands it each later start as a command, and
 * runs the main looper until the foreground notification appears. The tests check the ringing
 * notification and snooze screen, rescheduling after a snooze, and the fallback tone. Each test
 * stores its alarm in `ringing` so the `@After` method can end the service.
 */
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
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;

import java.util.Collections;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    /**
     * These fields are filled only by `TestApp.inject(this)`, which only the fallback-tone test
     * calls.
     */
    @Inject DataManager dataManager;
    @Inject IdGenerator idGenerator;
    @Inject RingtoneRegistry ringtoneRegistry;

    /**
     * JUnit makes a new instance for each test, so this is null unless that test reached a ringing
     * alarm.
     */
    private RingingAlarm ringing;

    /** A9 Ring the alarm: an alarm set a minute ahead rings at its time. */
    @Test
    public void alarmRingsAtItsTime() throws Exception {
        ringing = RingingAlarm.ring();

        // The ringing alarm runs in the foreground under notification id 3, with two actions:
        // snooze and dismiss.
        assertEquals(3, shadowOf(ringing.service()).getLastForegroundNotificationId());
        assertEquals(2, shadowOf(ringing.service()).getLastForegroundNotification().actions.length);
        // The first MediaPlayer the service created is the one playing the tone.
        assertTrue(ringing.players.get(0).isReallyPlaying());
        Intent screen = shadowOf(ringing.app).getNextStartedActivity();
        // The service opens the snooze screen, passing the ringing alarm's id as a one-element
        // list.
        assertEquals(SnoozeActivity_.class.getName(), screen.getComponent().getClassName());
        assertEquals(Collections.singletonList(ringing.clock.getId()),
                screen.getParcelableArrayListExtra("ch.garsavel.timely.extras.ALARM_IDS"));
    }

    /** A10: Snooze in the ringing notification rings again after the snooze length. */
    @Test
    public void snoozeFromTheNotificationRingsAgainLater() throws Exception {
        ringing = RingingAlarm.ring();
        // Taps snooze. Its pending intent only queues a service start, which `notificationAction`
        // then delivers.
        notificationAction(0);
        // Taken right after the tap, as the base for the expected ring time.
        DateTime snoozedAt = DateTime.now();

        // Waits until all three results of the snooze exist, because they do not appear at once.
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
        // For example, a snooze at 10:03:27 gives 10:12:00. `withSecondOfMinute(0)` and
        // `withMillisOfSecond(0)` cut 10:12:27 down to the whole minute.
        assertEquals(snoozedAt.plusMinutes(9).withSecondOfMinute(0).withMillisOfSecond(0).getMillis(), ringAgain.getMillis());
        Notification snoozing = shadowOf(notifications()).getNotification(4);
        assertEquals("1 alarm snoozing", snoozing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ringing.app.getString(R.string.dismiss), snoozing.actions[0].title.toString());
        // Registration is scheduled two minutes before the new ring time, so 10:12:00 gives
        // 10:10:00.
        assertEquals(ringAgain.minusMinutes(2).getMillis(), scheduled("REGISTER_ALARM_CLOCKS").triggerAtTime);
    }

    /** A9: an alarm whose sound can no longer be read (its read permission was taken back) rings the default tone. */
    @Test
    public void anAlarmWhoseSoundCannotBeReadRingsTheDefaultTone() throws Exception {
        TestApp.logIn("alarm.tester@gmail.com");
        TestApp.inject(this);
        // The next whole minute at least a minute away. For example, 10:03:27 gives 10:04:00.
        DateTime ringAt = DateTime.now().plusMinutes(1).withSecondOfMinute(0).withMillisOfSecond(0);
        // The alarm's sound is "Summer day".
        AlarmEditor alarm = AlarmEditor.create(idGenerator.create(AlarmClock.Id.FACTORY), dataManager,
                dataManager.getSettings(), ringAt.getMillisOfDay(), "").setRingtoneId(2L);
        // The alarm is stored before the service starts, so the service can find it.
        dataManager.commitDelayed(alarm.getClockData(), DataListener.DataTopic.DATA, null, 0);
        // Any MediaPlayer given ringtone 2's URI throws `SecurityException`, as when read
        // permission has been withdrawn.
        ShadowMediaPlayer.addException(DataSource.toDataSource(TestApp.app(), ringtoneRegistry.getRingtone(2L).getUri()),
                new SecurityException("Permission Denial"));

        // `of` skips creating an alarm and starts the service for the clock built above.
        ringing = RingingAlarm.of(alarm.buildAlarmClock());

        assertTrue(ringing.players.get(0).isReallyPlaying());
        // The player that plays is set to the default ringtone's data source instead.
        assertEquals(DataSource.toDataSource(TestApp.app(), ringtoneRegistry.getDefaultRingtone().getUri()),
                ringing.players.get(0).getDataSource());
    }

    @After
    public void endTheService() throws Exception {
        // Null when the test failed before any alarm rang, so there is no service to end.
        if (ringing != null) {
            ringing.end();
        }
    }

    /** The user taps an action of the ringing notification: 0 snooze, 1 dismiss. */
    private void notificationAction(int index) throws Exception {
        // Sends the pending intent behind the chosen action of the last foreground notification.
        // Delivery then hands the resulting start to the running service.
        shadowOf(ringing.service()).getLastForegroundNotification().actions[index].actionIntent.send();
        ringing.deliverStartedCommands();
    }

    private ScheduledAlarm scheduled(String action) {
        // Scans every alarm on the shadow `AlarmManager` and returns the first whose saved intent
        // has the prefixed action, or null if none has it.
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

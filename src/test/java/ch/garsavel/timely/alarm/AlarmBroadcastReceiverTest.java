/*
 * Drives the alarm receiver through a reboot and through a missed alarm, and reads the wake-ups it
 * leaves in the shadow AlarmManager. Scheduled alarms are told apart only by the action of their
 * pending intent, prefixed with "ch.garsavel.timely.alarm.". waitForAlarm polls until an alarm
 * with a given action appears and returns it. The reboot test checks each wake-up's trigger time
 * against the ring time. The missed-alarm test shifts Joda's clock forward, fires the auto-dismiss
 * alarm and waits for the notification and for the service to stop. The after method restores
 * Joda's clock in both cases.
 */
package ch.garsavel.timely.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.services.RingingAlarm;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {
    /**
     * These fields are injected only in the reboot test; the missed-alarm test uses the
     * RingingAlarm's own data manager instead.
     */
    @Inject DataManager dataManager;
    @Inject IdGenerator idGenerator;

    /**
     * This field stays null in the reboot test, so endTheService skips ending it.
     */
    private RingingAlarm ringing;

    /**
     * JUnit builds a new instance for every test, so these two fields are taken once per test.
     */
    private final Context context = TestApp.app();
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    /** A8 Keep the OS schedule right: after a reboot the receiver registers the next wake-ups again. */
    @Test
    public void bootCompletedRegistersTheNextAlarmAgain() throws Exception {
        TestApp.logIn("alarm.tester@gmail.com");
        TestApp.inject(this);
        // Zeroing the seconds and milliseconds makes the ring time a whole minute, because the
        // trigger times below are compared exactly against it.
        DateTime ringAt = DateTime.now().plusHours(6).withSecondOfMinute(0).withMillisOfSecond(0);
        // The time of day is passed in milliseconds: 14:30 gives 52,200,000.
        AlarmClock clock = AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(),
                ringAt.getMillisOfDay(), "", DataListener.DataTopic.DATA, 0);
        // The last wake-up the new alarm's registration sets.
        waitForAlarm("UPCOMING");
        // The device restarts: the OS has forgotten every alarm.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Cancelling each pending intent empties the shadow schedule, as a reboot does.
            alarmManager.cancel(alarm.operation);
        }

        // Sent through the app context so the receiver can register the next wake-ups again.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        // The service starts two minutes early, ringing waits for the alarm time; the upcoming
        // notification comes 30 minutes ahead, a missed alarm is silenced after 45.
        assertEquals(ringAt.minusMinutes(2).getMillis(), waitForAlarm("REGISTER_ALARM_CLOCKS").triggerAtTime);
        // With ringAt at 12:00, the three wake-ups fall at 11:58, 11:28 and 12:43. The last two
        // sit 30 minutes before and 45 minutes after the 11:58 start.
        assertEquals(ringAt.minusMinutes(32).getMillis(), waitForAlarm("UPCOMING").triggerAtTime);
        assertEquals(ringAt.plusMinutes(43).getMillis(), waitForAlarm("AUTO_DISMISS_ALARM_CLOCKS").triggerAtTime);
        // The next alarm clock reports the real ring time. Its show intent opens MainActivity_ and
        // carries the alarm's id as the "alarmId" extra.
        AlarmManager.AlarmClockInfo next = alarmManager.getNextAlarmClock();
        assertEquals(ringAt.getMillis(), next.getTriggerTime());
        Intent show = shadowOf(next.getShowIntent()).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), show.getComponent().getClassName());
        assertEquals(clock.getId(), show.getParcelableExtra("alarmId"));
    }

    /** A12 Auto-silence a missed alarm: one nobody stops is silenced after 45 minutes. */
    @Test
    public void missedAlarmIsSilencedAndTheUserTold() throws Exception {
        ringing = RingingAlarm.ring();
        ScheduledAlarm autoDismiss = waitForAlarm("AUTO_DISMISS_ALARM_CLOCKS");

        // 46 minutes on, nobody has stopped it; the OS fires the auto-dismiss alarm.
        DateTimeUtils.setCurrentMillisOffset(46 * 60_000);
        // fireAlarm runs the pending intent directly, without waiting for its trigger time. Joda's
        // now already reads 46 minutes on, past the 45-minute limit.
        shadowOf(alarmManager).fireAlarm(autoDismiss);

        // The silenced notification is posted under notification id 5 with the alarm id's number
        // as its tag.
        final String tag = String.valueOf(ringing.clock.getId().getId());
        TestApp.waitFor("the silenced notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications()).getNotification(tag, 5) != null;
            }
        });
        assertEquals("Alarm silenced", shadowOf(notifications()).getNotification(tag, 5).extras.getString(Notification.EXTRA_TITLE));
        TestApp.waitFor("the ringing to stop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll hands the service the start commands queued so far, so it can act on
                // them and stop itself.
                ringing.deliverStartedCommands();
                return shadowOf(ringing.service()).isStoppedBySelf();
            }
        });
        assertFalse(ringing.dataManager.getAlarmClock(ringing.clock.getId()).isEnabled());
    }

    @After
    public void endTheService() throws Exception {
        // Joda's clock is reset before ending the service and even when no alarm rang, so a
        // shifted time cannot carry into the next test.
        DateTimeUtils.setCurrentMillisSystem();
        if (ringing != null) {
            ringing.end();
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ScheduledAlarm waitForAlarm(final String action) throws Exception {
        // The single-element array lets the anonymous Callable hand back what it found, since a
        // captured local must stay final.
        final ScheduledAlarm[] found = new ScheduledAlarm[1];
        TestApp.waitFor(action + " alarm", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = scheduled("ch.garsavel.timely.alarm." + action);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Returns the first scheduled alarm whose saved intent has exactly this action, or null when
     * none does.
     */
    private ScheduledAlarm scheduled(String action) {
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }
}

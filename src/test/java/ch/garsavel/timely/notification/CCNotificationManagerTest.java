/*
 * Tests the upcoming-alarm notification (id 6) and the snoozing one (id 4) through their first
 * action, which is Dismiss. Sending it starts AlarmService_ with the dismiss action and the alarm
 * ids in ALARM_IDS. The tests run that service by hand and then read the alarm back from
 * DataManager. Alarms are made with AlarmEditor.createNew and, for repeating ones, edited through
 * an AlarmEditor card and committed. Every wait is a TestApp.waitFor poll, because notifications
 * and stored data change after the calls that cause them.
 */
package ch.garsavel.timely.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.services.AlarmService;
import ch.garsavel.timely.services.AlarmService_;
import ch.garsavel.timely.services.RingingAlarm;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CCNotificationManagerTest {
    @Inject DataManager dataManager;
    @Inject IdGenerator idGenerator;

    private final Application app = TestApp.app();
    /**
     * Built when the test object is created, before any login or injection.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A11 Upcoming notification: an alarm within half an hour can be dismissed before it rings. */
    @Test
    public void upcomingAlarmIsAnnouncedAndCanBeDismissedEarly() throws Exception {
        TestApp.logIn("alarm.tester@gmail.com");
        TestApp.inject(this);
        // Twenty minutes ahead, rounded down to the minute, is inside the half hour that brings up
        // the notification. Running at 10:15:42, ringAt is 10:35:00, whose millis of day,
        // 38,100,000, go to createNew.
        DateTime ringAt = DateTime.now().plusMinutes(20).withSecondOfMinute(0).withMillisOfSecond(0);
        final AlarmClock clock = AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(),
                ringAt.getMillisOfDay(), "", DataListener.DataTopic.DATA, 0);

        dismissFromTheUpcomingNotification(clock);

        // An alarm that rings once is turned off by an early dismiss.
        assertFalse(dataManager.getAlarmClock(clock.getId()).isEnabled());
    }

    /** A repeating alarm dismissed before it rings stays on for its next day. */
    @Test
    public void repeatingAlarmDismissedEarlyRingsTheNextDay() throws Exception {
        TestApp.logIn("alarm.tester@gmail.com");
        TestApp.inject(this);
        DateTime ringAt = DateTime.now().plusMinutes(20).withSecondOfMinute(0).withMillisOfSecond(0);
        AlarmClock created = repeatingAlarm(ringAt, false);

        dismissFromTheUpcomingNotification(created);

        AlarmClock next = dataManager.getAlarmClock(created.getId());
        assertTrue(next.isEnabled());
        // All seven days are ticked, so the next ring is exactly one day later.
        assertEquals(ringAt.plusDays(1).getMillis(), next.getDateTime().getMillis());
    }

    /**
     * With the pre-alarm on, the upcoming notification comes an hour ahead; dismissed from it, the
     * repeating alarm moves on to its next day.
     */
    @Test
    public void repeatingAlarmWithPreAlarmDismissedAnHourAheadRingsTheNextDay() throws Exception {
        TestApp.logIn("alarm.tester@gmail.com");
        TestApp.inject(this);
        // Sixty-two minutes is outside the half hour, so the notification shows only because the
        // pre-alarm is on.
        DateTime ringAt = DateTime.now().plusMinutes(62).withSecondOfMinute(0).withMillisOfSecond(0);
        AlarmClock created = repeatingAlarm(ringAt, true);

        dismissFromTheUpcomingNotification(created);

        // The pre-alarm starts half an hour before the alarm, tomorrow.
        AlarmClock next = dataManager.getAlarmClock(created.getId());
        assertTrue(next.isEnabled());
        assertEquals(ringAt.plusDays(1).minusMinutes(30).getMillis(), next.getDateTime().getMillis());
    }

    /** A snoozed alarm and an upcoming one: each notification's Dismiss names its own alarms. */
    @Test
    public void snoozedAndUpcomingNotificationsEachDismissTheirOwnAlarms() throws Exception {
        final RingingAlarm ringing = RingingAlarm.ring();
        // The foreground notification's first action puts the ringing alarm into snooze, which is
        // then awaited as notification 4.
        shadowOf(ringing.service()).getLastForegroundNotification().actions[0].actionIntent.send();
        // Runs the commands that the sent action started on the service.
        ringing.deliverStartedCommands();
        TestApp.waitFor("the snoozing notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).getNotification(4) != null;
            }
        });
        TestApp.inject(this);
        DateTime ringAt = DateTime.now().plusMinutes(20).withSecondOfMinute(0).withMillisOfSecond(0);
        final AlarmClock upcoming = AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(),
                ringAt.getMillisOfDay(), "", DataListener.DataTopic.DATA, 0);
        TestApp.waitFor("the upcoming notification to dismiss the new alarm", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Notification shown = shadowOf(notifications).getNotification(6);
                // The poll checks the notification's content, not only that it is shown, so it
                // waits until the new alarm's id is in its Dismiss.
                return shown != null && dismissedBy(shown).contains(upcoming.getId());
            }
        });

        // The snoozing notification names only the ringing alarm, not the upcoming one made after
        // it.
        assertEquals(Collections.singletonList(ringing.clock.getId()), dismissedBy(shadowOf(notifications).getNotification(4)));
        ringing.end();
    }

    /** A new alarm at ringAt with every day, and the pre-alarm if asked, ticked on its card. */
    private AlarmClock repeatingAlarm(DateTime ringAt, boolean preAlarm) throws Exception {
        // The alarm is first stored as a one-off. The card below then turns it into a repeating
        // alarm.
        final AlarmClock created = AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(),
                ringAt.getMillisOfDay(), "", DataListener.DataTopic.DATA, 0);
        TestApp.waitFor("the new alarm", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataManager.getAlarmClock(created.getId()) != null;
            }
        });
        AlarmEditor card = AlarmEditor.fromClock(dataManager.getAlarmClock(created.getId()), dataManager, dataManager.getSettings());
        card.setDays(ImmutableList.of(true, true, true, true, true, true, true)).setPreAlarm(preAlarm);
        // The edit is committed under DATA_ALARM_UI and stored later, so weekdays are polled until
        // a ticked day appears.
        dataManager.commit(card.getClockData(), DataListener.DataTopic.DATA_ALARM_UI, null);
        TestApp.waitFor("the repeating alarm", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataManager.getAlarmClock(created.getId()).getWeekdays().contains(true);
            }
        });
        return created;
    }

    private List<AlarmClock.Id> dismissedBy(Notification notification) {
        // Reads the intent saved in the action's PendingIntent, without sending it.
        Intent dismiss = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        return dismiss.getParcelableArrayListExtra("ch.garsavel.timely.extras.ALARM_IDS");
    }

    private void dismissFromTheUpcomingNotification(final AlarmClock clock) throws Exception {
        TestApp.waitFor("the upcoming notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).getNotification(6) != null;
            }
        });
        Notification upcoming = shadowOf(notifications).getNotification(6);
        assertEquals("1 upcoming alarm", upcoming.extras.getString(Notification.EXTRA_TITLE));
        // Clearing first makes the next started service the one that this Dismiss starts.
        shadowOf(app).clearStartedServices();
        upcoming.actions[0].actionIntent.send();
        Intent dismiss = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService_.class.getName(), dismiss.getComponent().getClassName());
        assertEquals(AlarmService.actionDismiss, dismiss.getAction());
        assertEquals(Collections.singletonList(clock.getId()), dismiss.getParcelableArrayListExtra("ch.garsavel.timely.extras.ALARM_IDS"));

        // The service is run by hand with the captured intent. Its work is done when notification
        // 6 has gone and it has stopped itself.
        final ServiceController<AlarmService_> service = Robolectric.buildService(AlarmService_.class, dismiss).create().startCommand(0, 1);
        TestApp.waitFor("the notification to go", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).getNotification(6) == null;
            }
        });
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}

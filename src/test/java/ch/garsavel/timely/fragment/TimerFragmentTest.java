package ch.garsavel.timely.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import ch.garsavel.timely.FreshProcess;
import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.Touches;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.alarm.TimerAlarmActivity_;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.services.TimerService;
import ch.garsavel.timely.time.TimerBroadcastReceiver;
import ch.garsavel.timely.view.StopWatchClockView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimerFragmentTest {
    @Inject UserSharedPreferences userPrefs;

    /**
     * B1 Countdown timer: a minute set with "+15 s" and started by a tap on the clock; when it runs
     * out the timer screen rings with the timer's sound.
     */
    @Test
    public void aStartedMinuteRingsTheTimerScreen() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("a@b.c");
        Application app = TestApp.app();
        Uri beep = Uri.parse("android.resource://ch.garsavel.timely/" + R.raw.timer_sound);
        final List<ShadowMediaPlayer> players = mediaPlayers(app, beep);
        ActivityController<MainActivity_> main = MainScreen.openTimerStopwatch(1);
        View timer = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment2).getView();

        startAMinute(timer);

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(SystemClock.elapsedRealtime() + 60_000, alarm.triggerAtTime, 1000);
        assertEquals(TimerBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(userPrefs.getBoolean("Timer.running", false));

        // The user leaves the app: the timer service keeps a notification up.
        shadowOf(app).clearStartedServices();
        main.pause().stop();
        TimerService timerService = TestApp.startedService(TimerService.class).get();
        assertEquals(1, shadowOf(timerService).getLastForegroundNotificationId());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        shadowOf(alarmManager).fireAlarm(alarm);
        idle(Duration.ZERO);

        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(TimerAlarmActivity_.class.getName(), ring.getComponent().getClassName());
        ActivityController<TimerAlarmActivity_> ringing = Robolectric.buildActivity(TimerAlarmActivity_.class, ring).setup();
        // The sound is chosen on a background executor; frames go on meanwhile.
        long end = System.currentTimeMillis() + 10_000;
        while (players.isEmpty() || !players.get(players.size() - 1).isReallyPlaying()) {
            assertTrue("the timer sound plays", System.currentTimeMillis() < end);
            idle(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        assertEquals(DataSource.toDataSource(app, beep), players.get(players.size() - 1).getDataSource());

        // Back dismisses the ringing timer; the screen lets go of its wake lock as it goes.
        ringing.get().onBackPressed();
        ringing.pause().stop().destroy();
        main.destroy();
        assertFalse(userPrefs.getBoolean("Timer.running", true));
    }

    /**
     * A running timer the user gave fifteen seconds more half a minute in: after the phone
     * restarts, the timer has the 45 seconds it had left, not the 75 it was set to.
     */
    @Test
    public void aTimerRunningAcrossARestartKeepsItsRemainingTime() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("a@b.c");
        ActivityController<MainActivity_> main = MainScreen.openTimerStopwatch(1);
        View timer = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment2).getView();
        startAMinute(timer);
        // Half a minute in, fifteen seconds more: 45 seconds are left.
        idle(Duration.ofSeconds(30));
        timer.findViewById(R.id.plusButton).performClick();
        idle(Duration.ofSeconds(1));
        main.pause().stop().destroy();

        restart();

        // The restored timer waits; a tap on the clock starts it with the time it had left.
        main = MainScreen.openTimerStopwatch(1);
        timer = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment2).getView();
        StopWatchClockView clock = (StopWatchClockView) timer.findViewById(R.id.timerClock);
        Touches.tap(clock, clock.getCenter());
        AlarmManager alarmManager = (AlarmManager) TestApp.app().getSystemService(Context.ALARM_SERVICE);
        assertEquals(SystemClock.elapsedRealtime() + 45_000, timerAlarm(alarmManager).triggerAtTime, 1000);
        main.pause().stop().destroy();
    }

    /**
     * The timer rings and the user gives it fifteen seconds more on the timer page: the phone is
     * woken again when those run out.
     */
    @Test
    public void fifteenSecondsAddedToARingingTimerWakeThePhoneAgain() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("a@b.c");
        mediaPlayers(TestApp.app(), Uri.parse("android.resource://ch.garsavel.timely/" + R.raw.timer_sound));
        ActivityController<MainActivity_> main = MainScreen.openTimerStopwatch(1);
        View timer = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment2).getView();
        startAMinute(timer);
        AlarmManager alarmManager = (AlarmManager) TestApp.app().getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        shadowOf(alarmManager).fireAlarm(alarm);
        idle(Duration.ZERO);
        Intent ring = shadowOf(TestApp.app()).getNextStartedActivity();
        ActivityController<TimerAlarmActivity_> ringing = Robolectric.buildActivity(TimerAlarmActivity_.class, ring).setup();

        timer.findViewById(R.id.plusButton).performClick();

        assertEquals(SystemClock.elapsedRealtime() + 15_000, timerAlarm(alarmManager).triggerAtTime, 1000);
        ringing.get().onBackPressed();
        ringing.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /**
     * The phone restarts: the OS forgets the app's alarms, a new process of the app starts over
     * the same stored preferences (as FreshProcess starts each test's) and gets the boot broadcast.
     */
    private static void restart() throws Exception {
        AlarmManager alarmManager = (AlarmManager) TestApp.app().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
        new FreshProcess().onSetupApplicationState();
        TestApp.app().onCreate();
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(Duration.ZERO);
    }

    /** The wake-up alarm the timer has set, which fails the test if there is none. */
    private static ScheduledAlarm timerAlarm(AlarmManager alarmManager) {
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (TimerBroadcastReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        throw new AssertionError("no timer alarm is set");
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Registers the sound with the host's media player and collects the players the app makes. */
    private static List<ShadowMediaPlayer> mediaPlayers(Context context, Uri sound) {
        // Long enough that the looping sound does not come round during the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        return players;
    }

    /** A minute set with four taps on "+15 s", started by a tap on the clock. */
    private static void startAMinute(View timer) {
        for (int i = 0; i < 4; i++) {
            timer.findViewById(R.id.plusButton).performClick();
            idle(Duration.ofSeconds(1));
        }
        StopWatchClockView clock = (StopWatchClockView) timer.findViewById(R.id.timerClock);
        Touches.tap(clock, clock.getCenter());
    }
}

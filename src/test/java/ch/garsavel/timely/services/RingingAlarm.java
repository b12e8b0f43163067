package ch.garsavel.timely.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.util.ExecutorUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * An alarm the user set a minute ahead, rung by the AlarmService_ the app starts for it. The host's
 * part is done here: the tones play (MediaPlayer data sources), the system runs the started service
 * and hands it every later start as a command, and the clock runs until the alarm rings.
 */
public final class RingingAlarm {
    @Inject public DataManager dataManager;
    @Inject IdGenerator idGenerator;
    @Inject RingtoneRegistry ringtoneRegistry;

    public final Application app = TestApp.app();
    /** Every MediaPlayer the app made, in order. */
    public final List<ShadowMediaPlayer> players = new ArrayList<>();
    public AlarmClock clock;
    public ServiceController<AlarmService_> controller;

    public static RingingAlarm ring() throws Exception {
        return ring(0);
    }

    /**
     * The alarm has this dismiss challenge (ChallengeRegistry's id, 0 for none), as the user chose
     * it in the alarm's challenge dialog.
     */
    public static RingingAlarm ring(long challengeId) throws Exception {
        TestApp.logIn("alarm.tester@gmail.com");
        RingingAlarm ringing = TestApp.inject(new RingingAlarm());
        DateTime ringAt = DateTime.now().plusMinutes(1).withSecondOfMinute(0).withMillisOfSecond(0);
        AlarmEditor alarm = AlarmEditor.create(ringing.idGenerator.create(AlarmClock.Id.FACTORY), ringing.dataManager,
                ringing.dataManager.getSettings(), ringAt.getMillisOfDay(), "").setChallengeId(challengeId);
        ringing.dataManager.commitDelayed(alarm.getClockData(), DataListener.DataTopic.DATA, null, 0);
        ringing.start(alarm.buildAlarmClock());
        return ringing;
    }

    /**
     * An alarm the app itself made due within the two minutes it starts the service ahead, rung
     * by the AlarmService_ the app starts for it.
     */
    public static RingingAlarm of(AlarmClock clock) throws Exception {
        RingingAlarm ringing = TestApp.inject(new RingingAlarm());
        ringing.start(clock);
        return ringing;
    }

    private void start(AlarmClock clock) throws Exception {
        this.clock = clock;
        for (long id = 1; id <= 29; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtoneRegistry.getRingtone(id).getUri()),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });

        controller = TestApp.startedService(AlarmService_.class);
        assertEquals(AlarmService.actionTrigger, controller.getIntent().getAction());
        runClockUntil("the alarm to ring", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                deliverStartedCommands();
                return shadowOf(service()).getLastForegroundNotification() != null;
            }
        });
    }

    public AlarmService_ service() {
        return controller.get();
    }

    /** The system hands every further start of the running service to it as a command. */
    public void deliverStartedCommands() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(AlarmService_.class.getName())) {
                controller.withIntent(started).startCommand(0, 3);
            }
        }
    }

    /**
     * The system ends a service that stopped itself; one still ringing goes with the process. An
     * alarm registration still under way may start the service once more before.
     */
    public void end() throws Exception {
        final AtomicBoolean registered = new AtomicBoolean();
        ExecutorUtils.serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                registered.set(true);
            }
        });
        TestApp.waitFor("the alarm registrations under way", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return registered.get();
            }
        });
        deliverStartedCommands();
        controller.destroy();
    }

    /** The device's clock runs, a second at each look, until the condition holds. */
    public static void runClockUntil(String what, final Callable<Boolean> condition) throws Exception {
        TestApp.waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return condition.call();
            }
        });
    }
}

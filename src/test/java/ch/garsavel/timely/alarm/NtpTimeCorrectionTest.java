package ch.garsavel.timely.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.ntp.SntpServer;
import ch.garsavel.timely.ntpsync.TimeManager;
import ch.garsavel.timely.util.ExecutorUtils;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * NTP time correction: before an alarm the app asks the time server (the SNTP stand-in on loopback)
 * and corrects its alarms by how far the device clock is off, but only by a plausible amount.
 */
@RunWith(RobolectricTestRunner.class)
public class NtpTimeCorrectionTest {
    @Inject TimeManager timeManager;

    private SntpServer server;

    @Before
    public void pointTheAppAtTheTimeServer() throws Exception {
        server = new SntpServer().start();
        ShadowSystemProperties.override("debug.timely.ntphost", server.getHost());
        ShadowSystemProperties.override("debug.timely.ntpport", Integer.toString(server.getPort()));
        TestApp.inject(this);
    }

    @After
    public void stopTheTimeServer() {
        server.stop();
    }

    @Test
    public void ntpTimeCorrection_presyncTakesUpADeviceClockOneMinuteBehind() throws Exception {
        server.setOffsetMillis(60_000);
        presync();
        assertEquals(60_000, timeManager.currentOffset().getMillis(), 1_000);
    }

    @Test
    public void anOffsetOfTenMinutesIsNotTakenUp() throws Exception {
        server.setOffsetMillis(60_000);
        presync();
        server.setOffsetMillis(10 * 60_000);
        presync();
        assertEquals(60_000, timeManager.currentOffset().getMillis(), 1_000);
    }

    @Test
    public void twoAnswersOfFourAreTooFew() throws Exception {
        server.setOffsetMillis(60_000);
        presync();
        server.setOffsetMillis(150_000).answerOnly(2);
        presync();
        assertEquals(60_000, timeManager.currentOffset().getMillis(), 1_000);
    }

    /**
     * The broadcast the app schedules before an alarm; waits until the registration it starts on
     * the app's serial executor is done. A device's uptime runs on with its wall clock, and
     * Robolectric's stands still until told, so it is moved on by the time that passed.
     */
    private void presync() throws Exception {
        long start = System.currentTimeMillis();
        TestApp.app().sendBroadcast(AlarmBroadcastReceiver.getPresyncAlarmClocksIntent(TestApp.app()));
        shadowOf(Looper.getMainLooper()).idle();
        FutureTask<Void> registered = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        ExecutorUtils.serialExecutor.execute(registered);
        registered.get(30, TimeUnit.SECONDS);
        ShadowSystemClock.advanceBy(System.currentTimeMillis() - start, TimeUnit.MILLISECONDS);
    }
}

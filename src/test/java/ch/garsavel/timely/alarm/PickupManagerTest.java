package ch.garsavel.timely.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.broadcast.SilenceMessage;
import ch.garsavel.timely.services.RingingAlarm;

import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PickupManagerTest {
    @Inject PickupManager pickupManager;

    private final TimeZone zone = TimeZone.getDefault();
    private final DateTimeZone jodaZone = DateTimeZone.getDefault();
    private RingingAlarm ringing;

    /** A14 SmartRise: picking the ringing phone up keeps the ringtone low while it fades in. */
    @Test
    public void pickingThePhoneUpKeepsTheRingtoneLow() throws Exception {
        ringing = RingingAlarm.ring();
        ShadowMediaPlayer player = ringing.players.get(0);
        // Motion in the first second of ringing is taken for the sleeper moving before the alarm.
        Thread.sleep(1000);

        SensorManager sensors = (SensorManager) ringing.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = sensors.getDefaultSensor(Sensor.TYPE_GRAVITY);
        // Lying flat on the table, then lifted to 45 degrees.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity)
                .setValues(new float[] {0f, 0f, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity)
                .setValues(new float[] {0f, 6.94f, 6.94f}).build());

        // Three seconds into the 15 s fade-in a ringtone left alone plays at 0.065; a picked-up
        // one stays at 0.04.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(0.04f, player.getLeftVolume(), 0.001f);
    }

    /** A14: when the alarm is dismissed on another of the user's devices, it stops ringing here. */
    @Test
    public void silenceFromAnotherDeviceStopsTheRinging() throws Exception {
        // The phone is in Zurich.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Zurich"));
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        ringing = RingingAlarm.ring();
        TestApp.inject(this);

        pickupManager.onAlarmEvent(new SilenceMessage().setAlarmId(ringing.clock.getId().getId())
                .setTimeStamp(ringing.dataManager.getAlarmClock(ringing.clock.getId()).getDateTime().getMillis()));

        TestApp.waitFor("the ringing to stop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ringing.players.get(0).isReallyPlaying();
            }
        });
        assertNull(shadowOf((NotificationManager) ringing.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3));
    }

    @After
    public void endTheService() throws Exception {
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);
        if (ringing != null) {
            ringing.end();
        }
    }
}

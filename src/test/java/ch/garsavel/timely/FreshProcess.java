package ch.garsavel.timely;

import android.hardware.Sensor;
import android.provider.Settings;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executor;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemProperties;

import ch.garsavel.timely.db.TimelyDatabase;
import ch.garsavel.timely.messenger.Registrar;
import ch.garsavel.timely.ntp.SntpServer;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.sync.Syncer;
import ch.garsavel.timely.util.ExecutorUtils;
import ch.garsavel.timely.view.ClockManager;

/**
 * Robolectric calls this before it creates the Application of each test, so every test starts the
 * real TimelyApp the way Android starts a new process of the app. Robolectric runs all tests in one
 * JVM, so work the previous test's app left on the app's static executors runs out first, and what
 * a new process would not have yet is cleared: the JVM-wide URL stream handler factory that
 * TimelyApp.onCreate installs, the database helper that TimelyDatabase keeps in a static
 * field, and a clock offset a test gave Joda-Time. And the device gets what every Android device
 * has and Robolectric leaves empty: an ANDROID_ID, and a phone's gravity sensor (the app looks for
 * it when it starts). Its network time comes from the time server stand-in on this machine, so no
 * test asks the NTP pool.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        endThePreviousProcess();
        try {
            staticField(URL.class, "factory").set(null, null);
            ((Map<?, ?>) staticField(URL.class, "handlers").get(null)).clear();
            staticField(TimelyDatabase.class, "instance").set(null, null);
            org.joda.time.DateTimeUtils.setCurrentMillisSystem();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4086");
        new ShadowSensorManager().addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        try {
            if (timeServer == null) {
                timeServer = new SntpServer().start();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowSystemProperties.override("debug.timely.ntphost", timeServer.getHost());
        ShadowSystemProperties.override("debug.timely.ntpport", Integer.toString(timeServer.getPort()));
    }

    private static SntpServer timeServer;

    private static void endThePreviousProcess() {
        try {
            TestApp.runOut(ExecutorUtils.serialExecutor, LoginManager.executor,
                    (Executor) staticField(Syncer.class, "executor").get(null),
                    (Executor) staticField(Registrar.class, "executor").get(null),
                    (Executor) staticField(ClockManager.class, "executor").get(null));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

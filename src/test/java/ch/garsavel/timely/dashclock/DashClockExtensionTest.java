/*
 * Drives the DashClock extension the way its host app does and checks what it publishes. Each test
 * signs in first. The first test also stores an alarm through AlarmEditor and waits until
 * AlarmUtils can load it as the next alarm. update() then builds the service, binds it, hands it a
 * host binder and asks for an initial update. The host binder pushes each published ExtensionData
 * into the published queue and stores the watched content URIs in watched, which the assertions
 * read.
 */
package ch.garsavel.timely.dashclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtension;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.util.AlarmUtils;

/**
 * The DashClock app is the host here: it binds the extension, hands it its IExtensionHost binder
 * through onInitialize and asks for data with onUpdate; what the extension publishes arrives at
 * that binder.
 */
@RunWith(RobolectricTestRunner.class)
public class DashClockExtensionTest {
    @Inject DataManager dataManager;
    @Inject IdGenerator idGenerator;

    /**
     * Blocking, so update() can wait for a publish that may not arrive on the calling thread.
     * JUnit makes a new test instance per test, so the queue starts empty each time.
     */
    private final BlockingQueue<ExtensionData> published = new LinkedBlockingQueue<ExtensionData>();
    private String[] watched;

    /** C5 DashClock extension: DashClock shows the next alarm's day and time; a tap opens the alarms. */
    @Test
    public void dashClockShowsTheNextAlarm() throws Exception {
        TestApp.logIn("a@b.c");
        TestApp.inject(this);
        // 7:30 today, moved to tomorrow once that time has passed. Run at 09:00, the alarm is set
        // for tomorrow at 07:30, so it is always the next alarm and its weekday is known before
        // the check.
        DateTime ringAt = DateTime.now().withTimeAtStartOfDay().plusHours(7).plusMinutes(30);
        if (!ringAt.isAfterNow()) {
            ringAt = ringAt.plusDays(1);
        }
        // getMillisOfDay gives 7.5 h = 27,000,000 ms, the time of day the alarm is created with.
        AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(), ringAt.getMillisOfDay(), "",
                DataListener.DataTopic.DATA, 0);
        // The wait covers the alarm becoming loadable after createNew returns; the extension can
        // only report it from then on.
        TestApp.waitFor("the next alarm", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AlarmUtils.loadNextAlarm(TestApp.app()) != null;
            }
        });

        ExtensionData data = update();

        String day = ringAt.dayOfWeek().getAsShortText(Locale.US);
        assertTrue(data.visible());
        assertEquals(R.drawable.ic_extension_next_alarm, data.icon());
        // Some time formats put a narrow no-break space before AM; replacing it with a plain space
        // lets the expected text match either way. The status puts day and time on two lines, the
        // expanded title on one.
        assertEquals(day + "\n7:30 AM", data.status().replace('\u202f', ' '));
        assertEquals(day + " 7:30 AM", data.expandedTitle().replace('\u202f', ' '));
        assertEquals(MainActivity_.class.getName(), data.clickIntent().getComponent().getClassName());
        assertEquals(-1, data.clickIntent().getIntExtra("startingPage", 0));
        assertArrayEquals(new String[] {"content://ch.garsavel.timely.dashclock.provider/"}, watched);
    }

    @Test
    public void withoutAnAlarmTheExtensionHidesItself() throws Exception {
        TestApp.logIn("a@b.c");

        // No alarm exists here, so the extension must still publish, but with visible false.
        assertFalse(update().visible());
    }

    /** What the DashClock app does: bind, initialize with its host binder, ask for an update. */
    private ExtensionData update() throws Exception {
        DashClockExtension extension = Robolectric.buildService(DashClockExtension.class).create().get();
        // Binding with the extension action yields the IExtension binder a host would get.
        IExtension binder = IExtension.Stub.asInterface(extension.onBind(
                new Intent(com.google.android.apps.dashclock.api.DashClockExtension.ACTION_EXTENSION)));
        binder.onInitialize(new IExtensionHost.Stub() {
            @Override
            public void publishUpdate(ExtensionData data) {
                published.add(data);
            }

            @Override
            public void addWatchContentUris(String[] contentUris) {
                watched = contentUris;
            }

            @Override
            public void setUpdateWhenScreenOn(boolean updateWhenScreenOn) {
            }

            @Override
            public void removeAllWatchContentUris() {
            }
        }, false);
        // onUpdate may return before anything is published, hence the timed poll. It waits up to
        // 10 s, and an empty poll fails the test instead of returning null.
        binder.onUpdate(com.google.android.apps.dashclock.api.DashClockExtension.UPDATE_REASON_INITIAL);
        ExtensionData data = published.poll(10, TimeUnit.SECONDS);
        if (data == null) {
            throw new AssertionError("the extension published nothing");
        }
        return data;
    }
}

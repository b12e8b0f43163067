package ch.garsavel.timely.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;

import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Time-zone refresh: when the device's zone changes, the app's times follow it, and an open alarm
 * list shows which alarms were set in the old zone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeZoneRefreshTest {
    private final TimeZone deviceZone = TimeZone.getDefault();
    private final DateTimeZone appZone = DateTimeZone.getDefault();

    @Inject DataManager dataManager;
    @Inject IdGenerator idGenerator;

    @After
    public void restoreTheZones() {
        TimeZone.setDefault(deviceZone);
        DateTimeZone.setDefault(appZone);
    }

    @Test
    public void timeZoneRefresh_theAppFollowsTheDevicesNewZone() {
        TestApp.app();
        travelTo("Asia/Kathmandu");
        assertEquals("Asia/Kathmandu", DateTimeZone.getDefault().getID());
    }

    @Test
    public void theOpenAlarmListMarksAnAlarmSetInTheOldZone() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("zone.tester@gmail.com");
        AlarmClock.Id id = idGenerator.create(AlarmClock.Id.FACTORY);
        dataManager.commitDelayed(AlarmEditor.fromId(id, dataManager, dataManager.getSettings()).getClockData(),
                DataListener.DataTopic.DATA, null, 0).get();
        // Opened on the alarms page.
        final MainActivity_ activity = MainScreen.openAlarms();
        // "Rings at ... local time" starts like this in any zone.
        final String warning = activity.getString(ch.garsavel.timely.R.string.different_timezone, "\u0000").split("\u0000")[0];
        assertNull(findTextStartingWith(activity.getWindow().getDecorView(), warning));

        travelTo(deviceZone.getRawOffset() == 9 * 3600_000 ? "Asia/Kathmandu" : "Asia/Tokyo");
        TestApp.waitFor("the time-zone warning on the card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return findTextStartingWith(activity.getWindow().getDecorView(), warning) != null;
            }
        });
    }

    /**
     * What Android does when the user picks another zone.
     */
    private static void travelTo(String zone) {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", zone));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findTextStartingWith(View view, String prefix) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTextStartingWith(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Each test signs in first, and the After method restores Build.MANUFACTURER and both the
 * java.util and Joda default time zones from fields captured when the test instance is created.
 * One test sets the manufacturer to "Sony", adds two alarms and expects the Sony warning only
 * after the first, with its shown flag stored in user preferences. Another creates an alarm bound
 * only to another device id and moves the default zone. It then follows the card's warning from
 * "Off on this device" to the time-zone text, and opens the SmartRise info to check the angle the
 * sun is drawn at after 8 seconds of looper time.
 */
package ch.garsavel.timely.dialog;

import static ch.garsavel.timely.Touches.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.fragment.AlarmEditFragment;
import ch.garsavel.timely.fragment.AlarmFragment;
import ch.garsavel.timely.preference.UserSharedPreferences;

import com.google.common.collect.ImmutableList;

import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * G4, warnings and info on the alarms page: the power-saving warning on Sony phones, and what the
 * warning icon of a card and the SmartRise info of the editor explain.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WarningDialogsTest {
    /**
     * JUnit creates a new instance for each test, so these values are read before that test
     * changes anything.
     */
    private final String manufacturer = Build.MANUFACTURER;
    private final TimeZone deviceZone = TimeZone.getDefault();
    private final DateTimeZone appZone = DateTimeZone.getDefault();

    @Inject DataManager dataManager;
    @Inject IdGenerator idGenerator;
    @Inject UserSharedPreferences userPrefs;

    private MainActivity_ activity;

    @Before
    public void signedIn() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("warnings.tester@gmail.com");
    }

    @After
    public void backHome() {
        // The manufacturer is a static final field, so it is reset by reflection rather than by
        // assignment.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        TimeZone.setDefault(deviceZone);
        DateTimeZone.setDefault(appZone);
    }

    @Test
    public void sonyWarning_shownOnceWhenAlarmsAreAddedOnASonyPhone() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Sony");
        activity = MainScreen.openAlarms();

        addAlarm();
        View warning = shownDialog(SonyWarningDialogFragment.class);
        assertNotNull(MainScreen.find(warning, "More information"));
        assertTrue(userPrefs.getBoolean("sony_warning_shown", false));
        tap(MainScreen.find(warning, "Close"));
        // Once closed, the dialog no longer counts as showing, so shown returns null.
        assertEquals(null, shown(SonyWarningDialogFragment.class));

        addAlarm();
        // The second add shows no warning, although both alarms are stored.
        assertEquals(null, shown(SonyWarningDialogFragment.class));
        assertEquals(2, dataManager.getAlarmClocks().size());
    }

    @Test
    public void theCardsWarningIconExplainsLocallyOffThenTheOtherTimeZone() throws Exception {
        // Set on another device of the account only, and before the user flew to Tokyo.
        final AlarmClock alarm = AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(), 7 * 3_600_000, "", DataListener.DataTopic.DATA, 0);
        // commitDelayed returns a future, and get() blocks until the device change is committed,
        // before the activity opens.
        dataManager.commitDelayed(AlarmEditor.fromClock(alarm, dataManager, dataManager.getSettings())
                .setDevices(ImmutableList.of(new Device.Id(987_654_321L)), false).getClockData(), DataListener.DataTopic.DATA, null, 0).get();
        // Tokyo is chosen unless the machine's zone already is Tokyo, in which case Lisbon is
        // used, so the zone always changes.
        String zone = deviceZone.getID().equals("Asia/Tokyo") ? "Europe/Lisbon" : "Asia/Tokyo";
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        // The broadcast carries the new zone in its "time-zone" extra, as the system's own
        // time-zone broadcast does.
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", zone));
        activity = MainScreen.openAlarms();

        assertEquals("Off on this device", warning().getText().toString());
        tap(card().findViewById(R.id.timezone_info));
        View locallyOff = shownDialog(LocallyOffDialogFragment.class);
        // Turning off the off-here warning lets the card fall back to its next warning, the time
        // zone, which the loop below waits for.
        tap(MainScreen.find(locallyOff, "Do not show again"));
        tap(MainScreen.find(locallyOff, "Close"));

        TestApp.waitFor("the time-zone warning", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper by 100 ms so that the card can rebind.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return warning().getText().toString().startsWith("Rings at ");
            }
        });
        tap(card().findViewById(R.id.timezone_info));
        View timeZone = shownDialog(TimezoneInfoDialogFragment.class);
        assertNotNull(MainScreen.find(timeZone, "Different time zone"));
        tap(MainScreen.find(timeZone, "Close"));
        assertFalse(timeZone.isShown());

        tap(card().findViewById(R.id.notes_weekday));
        View editor = ((AlarmFragment) activity.getPageFragment(0)).findFragment(AlarmEditFragment.class).getView();
        tap(editor.findViewById(R.id.prealarm_info));
        View smartRise = shownDialog(SmartRiseInfoDialog.class);
        assertNotNull(MainScreen.find(smartRise, "SmartRise"));
        // While it shows, the sun's rays sweep round to 25 degrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        final float[] raysAngle = new float[1];
        View sun = smartRise.findViewById(R.id.smart_rise_sun);
        // The canvas subclass records the last angle passed to rotate while the sun draws into a
        // bitmap of the sun's own size. The check allows ±0.01 around 25.
        sun.draw(new Canvas(Bitmap.createBitmap(sun.getWidth(), sun.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void rotate(float degrees) {
                raysAngle[0] = degrees;
            }
        });
        assertEquals(25f, raysAngle[0], 0.01f);
    }

    private View card() {
        // The first child of the alarm list is the card of the only alarm the test created.
        return ((ViewGroup) activity.findViewById(R.id.alarm_list)).getChildAt(0);
    }

    private TextView warning() {
        return (TextView) card().findViewById(R.id.timezone_warning);
    }

    private void addAlarm() throws Exception {
        // The count is taken before the add and done taps, and the poll waits for exactly one more
        // alarm.
        final int before = dataManager.getAlarmClocks().size();
        tap(activity.findViewById(R.id.action1_clickable));
        tap(activity.findViewById(R.id.action_done));
        TestApp.waitFor("the new alarm", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return dataManager.getAlarmClocks().size() == before + 1;
            }
        });
    }

    /**
     * Returns the first fragment of the type whose dialog is showing, or null, without asserting,
     * so tests can check that a dialog is absent.
     */
    private DialogFragment shown(Class<? extends DialogFragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private View shownDialog(Class<? extends DialogFragment> type) {
        DialogFragment dialog = shown(type);
        assertNotNull(type.getSimpleName(), dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }
}

/*
 * Tests the alarms page by driving touches on the real activity and reading results from the
 * injected DataManager, which the app writes to asynchronously. Alarms are either made by tapping
 * through the UI or seeded directly with AlarmEditor. waitForAlarms then idles the main looper
 * until the stored count matches, and waitForRegistration finds the alarm manager entry that a
 * saved alarm schedules. Times of day go in as milliseconds but are read back as seconds, so 7:30
 * is seeded as 27,000,000 and checked as 27,000.
 */
package ch.garsavel.timely.fragment;

import static ch.garsavel.timely.Touches.center;
import static ch.garsavel.timely.Touches.drag;
import static ch.garsavel.timely.Touches.longPress;
import static ch.garsavel.timely.Touches.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.dialog.TimePickerDialog;
import ch.garsavel.timely.view.CardView;
import ch.garsavel.timely.view.SetTimeBarView;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * The alarms page: a new alarm from "+", an edge swipe or the exact-time keypad (A3), editing one
 * in its card (A4) and its time from the editor, deleting several at once and undoing it (A5).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmFragmentTest {
    /**
     * Filled by TestApp.inject in the setup and null before it.
     */
    @Inject DataManager dataManager;
    @Inject IdGenerator idGenerator;

    private MainActivity_ activity;

    @Before
    public void signedIn() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("alarms.tester@gmail.com");
    }

    @Test
    public void createAlarm_plusThenDragTheBarToHalfPastSevenAndDone() throws Exception {
        activity = MainScreen.openAlarms();
        tap(activity.findViewById(R.id.action1_clickable));
        SetTimeBarView bar = setTimeBar();
        // A new alarm's bar starts at noon, which is 43,200,000 ms.
        assertEquals(12 * 3_600_000, bar.getTimeInMilis());

        // The bar spans the day from top to bottom: 12:00 is in the middle, 7:30 above it. It
        // follows the finger once that has moved past the touch slop.
        View background = bar.getBackgroundView();
        float[] from = center(background);
        // One pixel past the touch slop above the centre, so the bar already follows the finger
        // when the drag reaches the later points.
        float start = from[1] - ViewConfiguration.get(activity).getScaledTouchSlop() - 1;
        // The handle's travel, the bar height less the handle height, spans 24 hours, and 4.5/24
        // of it above noon is 7:30. With 2,400 px of travel that is 450 px up from start.
        float to = start - 4.5f / 24 * (bar.getHeight() - background.getHeight());
        drag(bar, from[0], from[1], from[0], start, from[0], (start + to) / 2, from[0], to);
        tap(activity.findViewById(R.id.action_done));

        AlarmClock alarm = waitForAlarms(1)[0];
        assertEquals(7 * 3600 + 30 * 60, alarm.getTimeOfDaySeconds());
        assertTrue(alarm.isEnabled());
        assertEquals(Arrays.asList(dataManager.getCurrentDeviceId()), alarm.getDevices());
        // The alarm rings at the next 7:30: today if that time is still ahead, otherwise tomorrow.
        DateTime ringAt = DateTime.now().withTime(7, 30, 0, 0);
        if (!ringAt.isAfterNow()) {
            ringAt = ringAt.plusDays(1);
        }
        // The register alarm is expected two minutes before the ring time, so a 7:30 alarm is
        // looked for at 7:28.
        assertEquals(ringAt.minusMinutes(2).getMillis(), waitForRegistration(ringAt.minusMinutes(2)).triggerAtTime);
        assertTrue(message().startsWith("Alarm set for "));
    }

    @Test
    public void anEdgeSwipeOnTheTimelineBringsTheBarUnderTheFinger() throws Exception {
        activity = MainScreen.openAlarms();
        View timeline = activity.findViewById(R.id.timeline);
        int[] at = new int[2];
        timeline.getLocationInWindow(at);
        float y = at[1] + 100;

        // From the left edge to the right, then down: the bar follows the finger after the swipe.
        drag(timeline, at[0] + 4, y, at[0] + 30, y, at[0] + 60, y, at[0] + 100, y + 30, at[0] + 140, y + 60);
        SetTimeBarView bar = setTimeBar();
        int shown = bar.getTimeInMilis();
        // The bar lands on a half-hour step, and on one other than noon, which shows the swipe
        // moved it.
        assertEquals(0, shown % (30 * 60_000));
        assertTrue(shown != 12 * 3_600_000);
        tap(activity.findViewById(R.id.action_done));

        // The bar reports milliseconds and the alarm seconds, hence the division by 1000.
        assertEquals(shown / 1000, waitForAlarms(1)[0].getTimeOfDaySeconds());
    }

    @Test
    public void theBarsTimeOpensTheKeypadForAnExactTime() throws Exception {
        activity = MainScreen.openAlarms();
        tap(activity.findViewById(R.id.action1_clickable));
        keyInAQuarterToSevenPm();

        // 6:45 PM is 18 * 3600 + 45 * 60 = 67,500 seconds.
        assertEquals(18 * 3600 + 45 * 60, waitForAlarms(1)[0].getTimeOfDaySeconds());
    }

    @Test
    public void theEditorsTimeOpensTheBarWhoseKeypadSetsTheAlarmsTime() throws Exception {
        AlarmClock alarm = seed(7 * 3_600_000)[0];
        activity = MainScreen.openAlarms();
        tap(card(0).findViewById(R.id.notes_weekday));
        // Tapping the card's weekday text opens its editor, and the editor's time then opens the
        // set-time bar.
        tap(page().findFragment(AlarmEditFragment.class).getView().findViewById(R.id.time_glow));
        keyInAQuarterToSevenPm();
        tap(activity.findViewById(R.id.action_done));

        assertEquals(18 * 3600 + 45 * 60, dataManager.getAlarmClock(alarm.getId()).getTimeOfDaySeconds());
        // The card's own copy of the alarm must change as well, not only the stored one.
        assertEquals(18 * 3600 + 45 * 60, ((CardView) card(0)).getAlarmClock().getTimeOfDaySeconds());
    }

    /**
     * A tap on the open set-time bar's time, then 6:45 PM on its keypad.
     */
    private void keyInAQuarterToSevenPm() {
        tap(setTimeBar().getTimeView());
        TimePickerDialog keypad = null;
        // The keypad is taken as the last child fragment of the set-time fragment, so any other
        // fragment listed after it breaks the cast.
        for (android.support.v4.app.Fragment fragment : page().findFragment(SetTimeFragment.class).getChildFragmentManager().getFragments()) {
            keypad = (TimePickerDialog) fragment;
        }
        View window = keypad.getDialog().getWindow().getDecorView();
        // Keys 6, 4 and 5 followed by PM give 6:45 PM.
        for (String key : new String[] {"6", "4", "5", "PM"}) {
            tap(MainScreen.find(window, key));
        }
        tap(MainScreen.find(window, "OK"));
    }

    @Test
    public void editAlarm_weekdaysVibrateAndLabelThenDone() throws Exception {
        AlarmClock alarm = seed(7 * 3_600_000 + 30 * 60_000)[0];
        activity = MainScreen.openAlarms();
        tap(card(0).findViewById(R.id.notes_weekday));
        View editor = page().findFragment(AlarmEditFragment.class).getView();

        for (String day : new String[] {"MO", "TU", "WE", "TH", "FR"}) {
            tap(MainScreen.find(editor, day));
        }
        tap(editor.findViewById(R.id.vibrate));
        tap(editor.findViewById(R.id.expand_button));
        TextView label = (TextView) editor.findViewById(R.id.label);
        label.setText("Work");
        // The done action on the label commits it before the editor is closed.
        label.onEditorAction(EditorInfo.IME_ACTION_DONE);
        tap(activity.findViewById(R.id.action_done));

        AlarmClock edited = dataManager.getAlarmClock(alarm.getId());
        // Seven flags, and the first five are the ones set by the MO to FR taps.
        assertEquals(Arrays.asList(true, true, true, true, true, false, false), edited.getWeekdays());
        assertTrue(edited.isVibrate());
        assertEquals("Work", edited.getLabel());
        DateTime ringAt = DateTime.now().withTime(7, 30, 0, 0);
        // Joda numbers Monday 1 to Sunday 7, so days past FRIDAY are the weekend. The first
        // weekday 7:30 still ahead is the next ring.
        while (!ringAt.isAfterNow() || ringAt.getDayOfWeek() > DateTimeConstants.FRIDAY) {
            ringAt = ringAt.plusDays(1);
        }
        waitForRegistration(ringAt.minusMinutes(2));
        assertTrue(((TextView) card(0).findViewById(R.id.notes_weekday)).getText().toString().contains("Work"));
    }

    @Test
    public void theEditorsDeleteRemovesTheAlarmAndUndoBringsItBack() throws Exception {
        seed(7 * 3_600_000);
        activity = MainScreen.openAlarms();
        tap(card(0).findViewById(R.id.notes_weekday));
        tap(activity.findViewById(R.id.action_overflow));
        // The overflow opens as a list popup, and its first row deletes the open alarm.
        android.widget.ListView menu = shadowOf(TestApp.app()).getLatestListPopupWindow().getListView();
        menu.performItemClick(null, 0, 0);
        waitForAlarms(0);
        assertEquals("Alarm deleted", message());

        tap(MainScreen.find(activity.getWindow().getDecorView(), "Undo"));
        waitForAlarms(1);
    }

    @Test
    public void bulkDelete_longPressTwoCardsDeleteThenUndo() throws Exception {
        seed(7 * 3_600_000, 8 * 3_600_000, 9 * 3_600_000);
        activity = MainScreen.openAlarms();
        // A long press starts selection mode, and further taps add cards to the selection.
        longPress(card(0).findViewById(R.id.notes_weekday));
        tap(card(1).findViewById(R.id.notes_weekday));
        assertEquals("2 selected", ((TextView) activity.findViewById(R.id.num_selection_text)).getText().toString());

        tap(activity.findViewById(R.id.action_bar_action));
        AlarmClock[] left = waitForAlarms(1);
        // The 9:00 alarm is the one left, which relies on the first two cards being the 7:00 and
        // 8:00 alarms.
        assertEquals(9 * 3600, left[0].getTimeOfDaySeconds());
        assertEquals("Alarms deleted", message());

        tap(MainScreen.find(activity.getWindow().getDecorView(), "Undo"));
        waitForAlarms(3);
        // Undo also puts all three cards back on the list.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.alarm_list)).getChildCount());
    }

    /**
     * Creates each alarm directly with an empty label, then waits until all of them are stored.
     * The returned array keeps the order of the times given.
     */
    private AlarmClock[] seed(int... timesOfDay) throws Exception {
        AlarmClock[] alarms = new AlarmClock[timesOfDay.length];
        for (int i = 0; i < timesOfDay.length; i++) {
            alarms[i] = AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(), timesOfDay[i], "", DataListener.DataTopic.DATA, 0);
        }
        waitForAlarms(timesOfDay.length);
        return alarms;
    }

    private AlarmFragment page() {
        return (AlarmFragment) activity.getPageFragment(0);
    }

    /**
     * The child index follows the order in which the alarm list shows its cards.
     */
    private View card(int index) {
        return ((ViewGroup) activity.findViewById(R.id.alarm_list)).getChildAt(index);
    }

    private SetTimeBarView setTimeBar() {
        SetTimeFragment setTime = page().findFragment(SetTimeFragment.class);
        assertNotNull(setTime);
        return setTime.getTimeBar();
    }

    private String message() {
        return ((TextView) activity.findViewById(R.id.message_container).findViewById(R.id.message_text)).getText().toString();
    }

    /**
     * Each poll idles the main looper for 100 ms so posted work runs, then compares the stored
     * count. The array is read after the wait, in the data manager's order.
     */
    private AlarmClock[] waitForAlarms(final int count) throws Exception {
        TestApp.waitFor(count + " alarms", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return dataManager.getAlarmClocks().size() == count;
            }
        });
        return dataManager.getAlarmClocks().toArray(new AlarmClock[0]);
    }

    /**
     * Scans the shadow alarm manager for a pending intent with the register action at exactly the
     * given time. The poll keeps the last match and reports success once one is found.
     */
    private ScheduledAlarm waitForRegistration(final DateTime at) throws Exception {
        final AlarmManager alarmManager = (AlarmManager) TestApp.app().getSystemService(Context.ALARM_SERVICE);
        final ScheduledAlarm[] found = new ScheduledAlarm[1];
        TestApp.waitFor("REGISTER_ALARM_CLOCKS at " + at, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
                    if ("ch.garsavel.timely.alarm.REGISTER_ALARM_CLOCKS".equals(shadowOf(alarm.operation).getSavedIntent().getAction())
                            && alarm.triggerAtTime == at.getMillis()) {
                        found[0] = alarm;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}

/*
 * Invisible activity that handles the system clock intents: SET_ALARM, and on KitKat and later
 * SET_TIMER and SHOW_ALARMS. It either creates or re-enables an alarm directly or forwards to
 * MainActivity_ with page extras, then records analytics and finishes inside onCreate. For the
 * alarm path, createAlarm looks for a matching one-off alarm on the local device. It reuses that
 * alarm, enabling it if needed, or creates a new one, and then shows a toast. Subclass
 * IntentHandlingActivity_ moves createAlarm to a background thread.
 */
package ch.garsavel.timely.alarm;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.BaseActivity;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.http.LimitedHttpTransport;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class IntentHandlingActivity extends BaseActivity {

    @Inject DataManager dataManager;
    @Inject IdGenerator idGenerator;
    @Inject protected Analytics analytics;
    @Inject LimitedHttpTransport limitedHttpTransport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Any other action does no navigation, but analytics is still tracked and the activity
        // still finishes.
        if ("android.intent.action.SET_ALARM".equals(getIntent().getAction())) {
            handleSetAlarm(extras);
        } else if (isSdkAtLeast19() && "android.intent.action.SET_TIMER".equals(getIntent().getAction())) {
            handleSetTimer(extras);
        } else if (isSdkAtLeast19() && "android.intent.action.SHOW_ALARMS".equals(getIntent().getAction())) {
            openAlarmList();
        }

        analytics.trackGoogleNowUsed();
        // Finishing here means the activity never shows a screen.
        finish();
    }

    private boolean isSdkAtLeast19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleSetTimer(Bundle extras) {
        // Without extras, the timer page opens with no preset length.
        if (extras == null) {
            startMainWithTimer();
            return;
        }

        // -500 marks a missing extra
        int seconds = extras.getInt("android.intent.extra.alarm.LENGTH", -500);
        // A LENGTH of 300 sends extraTimerLength 300; a genuine value of -500 would be taken as
        // missing and sends nothing.
        openTimerPage(seconds != -500, seconds);
    }

    private void handleSetAlarm(Bundle extras) {
        if (extras == null) {
            openAlarmCreation();
            return;
        }

        // -500 marks a missing extra
        int hour = extras.getInt("android.intent.extra.alarm.HOUR", -500);
        int minute = extras.getInt("android.intent.extra.alarm.MINUTES", -500);
        String label = extras.getString("android.intent.extra.alarm.MESSAGE", "");
        // With neither hour nor minute given, the alarm editor opens instead of creating an alarm.
        if (hour == -500 && minute == -500) {
            openAlarmCreation();
            return;
        }

        // A single missing part defaults to 0: only HOUR=7 gives 07:00, and only MINUTES=30 gives
        // 00:30.
        if (hour == -500) hour = 0;
        if (minute == -500) minute = 0;
        // In IntentHandlingActivity_ this runs on a background executor, so the next line can run
        // before the alarm is stored.
        createAlarm(hour, minute, label);

        // Reached only when an alarm is requested from hour or minute extras, not when the editor
        // opens.
        limitedHttpTransport.resetTokens();
    }

    private void startMainWithTimer() {
        openTimerPage(false, -500);
    }

    private void openTimerPage(boolean setDuration, int seconds) {
        Intent intent = new Intent(this, MainActivity_.class);
        intent.putExtra("startingPage", 1);
        intent.putExtra("startingSubPage", 1);
        if (setDuration) {
            intent.putExtra("extraTimerLength", seconds);
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity_ at the top of the task and
        // delivers the intent via onNewIntent; NEW_TASK allows starting it as a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void openAlarmCreation() {
        Intent intent = new Intent(this, MainActivity_.class);
        // Shares openAlarmList's page value; startAlarmCreation adds the request to open the
        // editor.
        intent.putExtra("startingPage", -1);
        intent.putExtra("startAlarmCreation", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void openAlarmList() {
        Intent intent = new Intent(this, MainActivity_.class);
        intent.putExtra("startingPage", -1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    void createAlarm(int hour, int minute, String label) {
        Settings settings = dataManager.getSettings();
        List<AlarmClock> clocks = dataManager.getAlarmClocks();
        Device localDevice = dataManager.getDefaultDevice();

        // Converts to milliseconds of the day: 7:30 gives 7*3600000 + 30*60000 = 27,000,000.
        int alarmMillisecond = (hour * 60 * 60 * 1000) + (minute * 60 * 1000);

        AlarmClock clock = findExistingAlarm(clocks, localDevice, settings.getDevices(), alarmMillisecond);
        if (clock == null) {
            clock = AlarmEditor.createNew(idGenerator, dataManager, settings, alarmMillisecond, label,
                    DataListener.DataTopic.DATA, 0);
        } else if (!clock.isEnabled()) {
            AlarmEditor editor = AlarmEditor.fromClock(clock, dataManager, settings);
            editor.setEnabled(true);
            // The commit is delayed, and the clock is rebuilt from the editor so the toast
            // reflects the enabled state.
            dataManager.commitDelayed(editor.getClockData(), DataListener.DataTopic.DATA, null, 0);
            clock = editor.buildAlarmClock();
        }

        showAlarmSetToast(clock);
    }

    private AlarmClock findExistingAlarm(List<AlarmClock> clocks, Device localDevice,
            ImmutableList<Device.Id> devices, int alarmMillisecond) {
        AlarmClock existingClock = null;
        // Computes the next occurrence of the requested time in the default zone, starting from
        // now, with an empty weekday list, to get a comparable time of day.
        DateTime nextAlarmTime = AlarmTimeCalculator.nextAlarmTime(
                AlarmTimeCalculator.toDateTime((long) (alarmMillisecond / 1000)), org.joda.time.DateTimeZone.getDefault(),
                DateTime.now(org.joda.time.DateTimeZone.UTC), new ArrayList());
        for (AlarmClock clock : clocks) {
            // Skips clocks whose time of day, taken in UTC, differs from that of the computed next
            // alarm.
            if (clock.getDateTime().withZone(org.joda.time.DateTimeZone.UTC).getMillisOfDay() != nextAlarmTime.getMillisOfDay()) {
                continue;
            } else if (AlarmTimeCalculator.anyWeekday(clock.getWeekdays())) {
                continue;
            }

            ImmutableList<Device.Id> clockDevices = clock.getDevices();
            // Only clocks that include the local device qualify.
            if (!clockDevices.contains(localDevice.getId())) {
                continue;
            } else if (!AlarmTimeCalculator.hasMultipleDevices(clockDevices)
                    || clockDevices.equals(devices)) {
                if (clockDevices.equals(devices)) {
                    // An alarm set for exactly the configured devices is the best match
                    existingClock = clock;
                    break;
                }
                existingClock = clock;
            }
        }
        return existingClock;
    }

    void showAlarmSetToast(AlarmClock nextAlarm) {
        Context context = getApplicationContext();

        // toDateTime(null) shifts the alarm to the default zone, so the toast shows local time in
        // the locale's short format.
        String alarmTime = org.joda.time.format.DateTimeFormat.shortTime().print(nextAlarm.getDateTime().toDateTime((org.joda.time.DateTimeZone) null));

        Resources resources = context.getResources();
        CharSequence text = resources.getString(R.string.set_alarm_notification, alarmTime);

        // Toast must be shown from a Looper thread; IntentHandlingActivity_ posts this call
        // through its Handler.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

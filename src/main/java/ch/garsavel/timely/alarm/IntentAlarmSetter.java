/*
 * Activity that turns an alarm-setting intent into a stored alarm. onCreate reads the hour, minute
 * and message from the intent extras. scheduleAlarm converts them to a millisecond offset from
 * midnight and creates the alarm through AlarmEditor, then showSetNotification toasts the alarm's
 * start time. The four fields must be injected before onCreate runs. The activity finishes on both
 * paths and never sets a layout.
 */
package ch.garsavel.timely.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.BaseActivity;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.http.LimitedHttpTransport;

import javax.inject.Inject;

public class IntentAlarmSetter extends BaseActivity {

    @Inject protected Analytics analytics;
    @Inject DataManager dataManager;
    @Inject IdGenerator idGenerator;
    @Inject LimitedHttpTransport limitedHttpTransport;

    void scheduleAlarm(int hour, int minute, String message) {
        Settings s = dataManager.getSettings();
        // Time of day in milliseconds since midnight
        int offset = hour * 60 * 60 * 1000;
        // Example: for 7:30 the offset is 7*3600000 + 30*60000 = 27,000,000 ms.
        offset += minute * 60 * 1000;

        AlarmClock alarm = AlarmEditor.createNew(idGenerator, dataManager, s, offset, message, DataListener.DataTopic.DATA, 0);
        showSetNotification(alarm);
    }

    void showSetNotification(AlarmClock alarm) {
        Context context = getApplicationContext();
        // A null zone makes Joda's toDateTime use the default time zone, and shortTime formats the
        // time for the default locale.
        String alarmStart = org.joda.time.format.DateTimeFormat.shortTime().print(alarm.getDateTime().toDateTime((org.joda.time.DateTimeZone) null));
        String toastText = context.getResources().getString(R.string.set_alarm_notification, alarmStart);
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, toastText, duration);
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            int hour = extras.getInt(android.provider.AlarmClock.EXTRA_HOUR);
            // Minutes default to 0 and the message to an empty string when absent. The hour uses
            // getInt's own default of 0, so an intent without an hour schedules the alarm at
            // midnight plus the minutes.
            int minute = extras.getInt(android.provider.AlarmClock.EXTRA_MINUTES, 0);
            String message = extras.getString(android.provider.AlarmClock.EXTRA_MESSAGE, "");
            scheduleAlarm(hour, minute, message);

            analytics.trackGoogleNowUsed();
            limitedHttpTransport.resetTokens();
            finish();
        } else {
            // Without extras, nothing is scheduled, tracked or reset.
            finish();
        }
    }

}

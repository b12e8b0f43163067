/*
 * Receives the app's own alarm broadcasts and a few system broadcasts, and turns each one into
 * work on the injected services. onReceive first injects the receiver's fields, then matches the
 * action against each constant. Most matches re-register the alarm clocks through
 * AlarmManager.registerAlarms, passing goAsync() so the broadcast stays open until the background
 * registration calls finish on it. The static factory methods build the explicit intents for each
 * custom action, and AlarmManager wraps these in PendingIntents for its system alarms. The presync
 * and time-changed paths pass true, which asks for an NTP sync before registering.
 */
package ch.garsavel.timely.alarm;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ch.garsavel.timely.inject.BaseBroadcastReceiver;
import ch.garsavel.timely.ntpsync.TimeManager;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.time.TimerManager;
import ch.garsavel.timely.util.AndroidAlarmManager;

import javax.inject.Inject;

public class AlarmBroadcastReceiver extends BaseBroadcastReceiver {
    @Inject
    AlarmManager alarmManager;

    @Inject
    TimeManager timeManager;

    @Inject
    TimerManager timerManager;

    @Inject
    AndroidAlarmManager androidAlarmManager;

    @Inject
    SyncScheduler syncScheduler;

    /**
     * The custom actions all differ, so PendingIntents built from these intents with the same
     * request code still count as separate alarms in the system alarm manager.
     */
    private static final String ACTION_REGISTER_ALARM_CLOCKS = "ch.garsavel.timely.alarm.REGISTER_ALARM_CLOCKS";
    private static final String ACTION_PRESYNC_ALARM_CLOCKS = "ch.garsavel.timely.alarm.PRESYNC_ALARM_CLOCKS";
    private static final String ACTION_AUTO_DISMISS_ALARM_CLOCKS = "ch.garsavel.timely.alarm.AUTO_DISMISS_ALARM_CLOCKS";
    private static final String ACTION_FINE_TUNE_TIME = "ch.garsavel.timely.alarm.FINE_TUNE_TIME";
    private static final String ACTION_PRIORITY = "ch.garsavel.timely.alarm.ACTION_PRIORITY";
    private static final String ACTION_UPCOMING = "ch.garsavel.timely.alarm.UPCOMING";
    private static final String ACTION_INDICATOR = "ch.garsavel.timely.alarm.INDICATOR";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This must run before any injected field is read below.
        inject(context);
        String action = intent.getAction();
            // The checks are separate ifs, but the action strings all differ, so at most one
            // branch matches a broadcast and goAsync is called at most once.
            if (ACTION_REGISTER_ALARM_CLOCKS.equals(action)) {
                Log.d("TimelyDebug", "AlarmManager.registerAlarms: reason = ACTION_REGISTER_ALARM_CLOCKS");
                alarmManager.registerAlarms(false, goAsync());
            }

        if (ACTION_INDICATOR.equals(action)) {
            Log.d("TimelyDebug", "AlarmManager.registerAlarms: reason = ACTION_ALARM_CLOCK_INDICATOR");
            alarmManager.registerAlarms(false, goAsync());
        }

            if (ACTION_AUTO_DISMISS_ALARM_CLOCKS.equals(action)) {
                Log.d("TimelyDebug", "AlarmManager.registerAlarms: reason = ACTION_AUTO_DISMISS_ALARM_CLOCKS");
                alarmManager.registerAlarms(false, goAsync());
            }

            if (ACTION_PRESYNC_ALARM_CLOCKS.equals(action)) {
                Log.d("TimelyDebug", "AlarmManager.registerAlarms: reason = ACTION_PRESYNC_ALARM_CLOCKS");
                // true makes registerAlarms sync the time from NTP before it computes the alarm
                // times.
                alarmManager.registerAlarms(true, goAsync());
            }

            if (ACTION_UPCOMING.equals(action)) {
                Log.d("TimelyDebug", "AlarmManager.registerAlarms: reason = ACTION_UPCOMING");
                alarmManager.registerAlarms(false, goAsync());
            }

            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                Log.d("TimelyDebug", "AlarmManager.registerAlarms: reason = ACTION_BOOT_COMPLETED");
                alarmManager.registerAlarms(false, goAsync());
                // After a reboot the timer manager is also reopened, once the alarm
                // re-registration has been started.
                timerManager.open();
            }

            if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                Log.d("TimelyDebug", "AlarmManager.registerAlarms: reason = ACTION_TIME_CHANGED");
                Log.w("Timely", "System time has changed.");
                // A change of wall-clock time moves every registered moment, so this path syncs
                // from NTP before re-registering.
                alarmManager.registerAlarms(true, goAsync());
            }

            if (ACTION_FINE_TUNE_TIME.equals(action)) {
                // This branch does not call goAsync, so the broadcast ends when onReceive returns.
                timeManager.sync();
            }

            if (ACTION_PRIORITY.equals(action)) {
                ComponentName name = new ComponentName(context, "ch.garsavel.timely.alarm.FAKE_PRIORITY_ALARM");
                // Despite its name, now holds the current time plus 5000 ms. The alarm-clock entry
                // is therefore set 5 seconds ahead, aimed at the named component, with no show
                // intent.
                long now = System.currentTimeMillis() + 5000;
                androidAlarmManager.setAlarmClock(now, PendingIntent.getBroadcast(context,0, new Intent().setComponent(name), 0), null);
            }

            if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
                Log.d("TimelyDebug", "AlarmManager.registerAlarms: reason = ACTION_MY_PACKAGE_REPLACED");
                alarmManager.registerAlarms(false, goAsync());
                // After an app update the sync schedule is also set up again.
                syncScheduler.scheduleSync();
            }
    }


    /**
     * The factory methods differ only in their action. Each intent is explicit and names this
     * receiver class, so only this receiver gets the broadcast.
     */
    public static Intent getRegisterAlarmClocksIntent(Context context) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction(ACTION_REGISTER_ALARM_CLOCKS)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getPresyncAlarmClocksIntent(Context context) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction(ACTION_PRESYNC_ALARM_CLOCKS)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getAutoDismissIntent(Context context) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction(ACTION_AUTO_DISMISS_ALARM_CLOCKS)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getFineTuneTimeIntent(Context context) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction(ACTION_FINE_TUNE_TIME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getPriorityIntent(Context context) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction(ACTION_PRIORITY)
              .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getUpcomingIntent(Context context) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction(ACTION_UPCOMING)
              .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getIndicatorIntent(Context context) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction(ACTION_INDICATOR)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}

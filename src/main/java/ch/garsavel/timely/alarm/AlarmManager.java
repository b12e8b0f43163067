/*
 * Computes from the stored alarm clocks the next moments the app must wake up, and registers those
 * moments as exact system alarms. registerAlarms holds a wakelock, may first sync the time from
 * NTP, and then runs registerAlarmClocks on ExecutorUtils.serialExecutor; afterwards it releases
 * the wakelock and finishes any broadcast result. registerAlarmClocks runs only through
 * registerAlarms. Each run scans the enabled clocks of this device, handles missed alarms, starts
 * AlarmService for due ones, and schedules broadcasts back to AlarmBroadcastReceiver. Those
 * broadcasts call registerAlarms again, as do alarm data changes and the delayed init, so the
 * cycle repeats.
 */
package ch.garsavel.timely.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.notification.CCNotificationManager;
import ch.garsavel.timely.ntpsync.TimeManager;
import ch.garsavel.timely.services.AlarmService;
import ch.garsavel.timely.services.AlarmService_;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.time.NextAlarmChangedRegistry;
import ch.garsavel.timely.util.AndroidAlarmManager;
import ch.garsavel.timely.util.AlarmUtils;
import ch.garsavel.timely.util.ExecutorUtils;
import ch.garsavel.timely.wakelock.WakelockManager;
import ch.garsavel.timely.wakelock.WakelockParkinglot;

import com.google.api.client.util.Sets;
import com.google.api.client.util.Lists;

import dagger.Lazy;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;
import org.joda.time.ReadableDuration;

/**
 * The master class for managing alarms. Registers the alarm clocks with the system alarm manager, re-registers
 * them when the alarm data changes and starts the {@link ch.garsavel.timely.services.AlarmService} for due alarms.
 */
@Singleton
public class AlarmManager implements DataListener {
    /**
     * Start value for every "next" time below. A system alarm is set only when the isBefore check
     * against this value passes at the end.
     */
    private static final DateTime NO_ALARM_TIME = new DateTime(5 * 60000, 1, 1, 1, 1, org.joda.time.DateTimeZone.UTC);

    /**
     * A clock's presync alarm fires 3 minutes before its slack-adjusted trigger: for an alarm at
     * 07:00 that is 06:58 minus 3 minutes, so 06:55.
     */
    private static final ReadableDuration PRESYNC_OFFSET = org.joda.time.Duration.standardMinutes(3L);

    /**
     * The upcoming window opens 30 minutes before the slack-adjusted trigger, so at 06:28 for a
     * 07:00 alarm.
     */
    private static final org.joda.time.Duration LEAD_TIME = org.joda.time.Duration.standardMinutes(30L);

    private final AndroidAlarmManager androidAlarmManager;
    private final DataManager dataManager;
    private final Context context;
    private final SyncScheduler syncScheduler;
    private final WakelockManager wakelockManager;
    private final WakelockParkinglot wakelockParkinglot;
    private final TimeManager timeManager;
    private final Handler handler;
    private final AutoDismissNotificationManager autoDismissNotificationManager;
    private final Lazy<CCNotificationManager> notificationManagerLazy;
    private final NextAlarmChangedRegistry nextAlarmChangedRegistry;

    /**
     * Registers with an NTP sync and no broadcast result. It is cancelled by any registerAlarms
     * call made before it runs.
     */
    private final Runnable delayedInitRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("TimelyDebug", "AlarmManager.registerAlarms: reason = delayed init.");
            AlarmManager.this.registerAlarms(true, null);
        }
    };

    @Inject
    public AlarmManager(AndroidAlarmManager androidAlarmManager,
                        DataManager dataManager,
                        Context context,
                        SyncScheduler syncScheduler,
                        WakelockManager wakelockManager,
                        WakelockParkinglot wakelockParkinglot,
                        TimeManager timeManager,
                        AutoDismissNotificationManager autoDismissNotificationManager,
                        Lazy<CCNotificationManager> notificationManagerLazy, NextAlarmChangedRegistry nextAlarmChangedRegistry) {
        this.androidAlarmManager = androidAlarmManager;
        this.dataManager = dataManager;
        this.context = context;
        this.syncScheduler = syncScheduler;
        this.wakelockManager = wakelockManager;
        this.wakelockParkinglot = wakelockParkinglot;
        this.timeManager = timeManager;
        // new Handler() binds to the looper of the thread running this constructor, and
        // delayedInitRunnable later runs on that looper.
        this.handler = new Handler();
        this.autoDismissNotificationManager = autoDismissNotificationManager;
        this.notificationManagerLazy = notificationManagerLazy;
        this.nextAlarmChangedRegistry = nextAlarmChangedRegistry;
    }

    public void scheduleDelayedInit() {
        // Waits 2000 ms. A registerAlarms call during that time removes this post, so only one of
        // them does the first registration.
        handler.postDelayed(delayedInitRunnable, 2000);
    }

    public void registerAlarms(final boolean syncTime, final BroadcastReceiver.PendingResult pendingResult) {
        // The wakelock is taken here, before the hand-off to the executor, so it is held from the
        // request until the task's finally block.
        final WakelockManager.WakelockHandle handle = wakelockManager.newHandle();
        handler.removeCallbacks(delayedInitRunnable);
        handle.acquire();

        ExecutorUtils.serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (syncTime) {
                        // The sync runs first, inside the same task, so registration starts only
                        // after it returns.
                        timeManager.syncFromNtp(false);
                    }
                    registerAlarmClocks();
                } finally {
                    // The release and the finish below run even if registerAlarmClocks throws.
                    handle.release();

                    // This is null from onChanged and from the delayed init in this class, and
                    // non-null when the receiver passes goAsync(); it is finished once, here.
                    if (pendingResult != null) {
                        pendingResult.finish();
                    }
                }
            }
        });
    }

    /**
     * Returns the alarm time of the clock, corrected by the time manager where required.
     * @param clock AlarmClock to check for alarm time
     * @return AlarmTime
     */
    public DateTime getAlarmTime(AlarmClock clock) {
        // Repeating clocks go through timeManager.correctInterval, while one-off clocks use their
        // stored time as it is.
        if (AlarmTimeCalculator.isRepeating(clock)) {
            return timeManager.correctInterval(clock.getDateTime());
        } else {
            return clock.getDateTime();
        }
    }

    private void registerAlarmClocks() {
        Log.v("Timely", "Registering AlarmClocks.");

        java.util.List<AlarmClock> alarmClocks = dataManager.getAlarmClocks();

        // The presync-sync, fine-tune and sync-request paths below run only when there is more
        // than one device.
        boolean multiDevice = dataManager.getDevices().size() > 1;

        // The year of NO_ALARM_TIME is 5 * 60000 = 300000, which lies after any real time. The
        // first real candidate therefore always replaces it, and an unchanged value means none was
        // found.
        DateTime nextAlarm = NO_ALARM_TIME;
        DateTime nextFire = NO_ALARM_TIME;
        DateTime nextPresync = NO_ALARM_TIME;
        DateTime nextDismiss = NO_ALARM_TIME;
        DateTime nextUpcomingTime = NO_ALARM_TIME;
        DateTime now = DateTime.now(org.joda.time.DateTimeZone.UTC);
        // now_ids collects the clocks whose trigger has passed, which go to AlarmService.
        // now_clocks collects the clocks inside their 30-minute upcoming window.
        Set<AlarmClock.Id> now_ids = Sets.newHashSet();
        Set<AlarmClock> now_clocks = Sets.newHashSet();
        // This is the clock with the earliest nextFireTime; it drives the system next-alarm
        // display and AlarmUtils.
        AlarmClock nextClock = null;
        boolean requestSync = false;

        for (AlarmClock clock : alarmClocks) {
            // Is the alarm currently active?
            if (isActiveAlarm(clock)) {
                // Worked example for a one-off alarm at 07:00 with now at 06:40: trigger 06:58,
                // dismiss 07:43, presync 06:55, upcoming 06:28. The clock sets nextAlarm,
                // nextDismiss and nextPresync, and it lands in now_clocks if it has a next fire
                // time.
                DateTime triggerAlarmAt = getTriggerWithSlack(clock);
                // Silent means pre-alarm on with snooze count -1. It selects the shorter window (5 * 60
                // instead of 45 * 60) and suppresses the auto-dismiss notification.
                boolean silentAlarm = clock.isPreAlarm() && clock.getSnoozeCount() == -1;
                DateTime dismissTime = applySyncWindow(triggerAlarmAt, silentAlarm);
                // Has the alarm been missed?
                if (dismissTime.isBefore(now)) {
                    // A missed alarm is passed through AlarmEditor.initialize and committed, then
                    // skipped, so it reaches neither AlarmService nor any system alarm in this
                    // run.
                    AlarmEditor alarmEditor = AlarmEditor.fromClock(clock, dataManager, null);
                    alarmEditor.initialize();
                    dataManager.commit(alarmEditor.getClockData(), DataListener.DataTopic.DATA, null);
                    if (!silentAlarm) {
                        autoDismissNotificationManager.showAutoDismissNotification(clock);
                    }
                    continue;
                } else {
                    // Keeps the earliest dismiss deadline over all clocks that are not missed.
                    nextDismiss = (dismissTime.isBefore(nextDismiss)) ? dismissTime : nextDismiss;
                }
                // Only clocks that are not missed get their notification updated.
                notificationManagerLazy.get().updateAlarm(clock.getId(), clock);
                // Check if alarm is due to fire
                if (triggerAlarmAt.isBefore(now)) {
                    now_ids.add(clock.getId());
                } else if (triggerAlarmAt.isBefore(nextAlarm)) {
                    nextAlarm = triggerAlarmAt;
                }
                DateTime potentialFire = AlarmTimeCalculator.nextFireTime(clock);
                // nextFireTime may return null; such clocks neither become nextClock nor get an
                // upcoming notification.
                if (potentialFire != null && potentialFire.isBefore(nextFire)) {
                    nextFire = potentialFire;
                    nextClock = clock;
                }
                DateTime presyncTime = subtractPresyncOffset(triggerAlarmAt);
                // Presync time has already passed
                if (presyncTime.isBeforeNow()) {
                    // A passed presync asks for a sync only when it is later than the last
                    // recorded sync and there is more than one device; the request is made once,
                    // after the loop.
                    if (presyncTime.isAfter(syncScheduler.getSyncTimes().loadLastSync()) && multiDevice) {
                        requestSync = true;
                    }
                } else if (presyncTime.isBefore(nextPresync)) {
                    nextPresync = presyncTime;
                }

                // Upcoming notifications are skipped for clocks that are due now
                if (potentialFire != null && (!now_ids.contains(clock.getId()))) {
                    DateTime upcomingTime = subtractLeadTime(triggerAlarmAt);
                    if (upcomingTime.isBefore(now)) {
                        now_clocks.add(clock);
                    } else if (upcomingTime.isBefore(nextUpcomingTime)) {
                        nextUpcomingTime = upcomingTime;
                    }
                }

            }
        }

        // The system alarm at nextAlarm comes back through ACTION_REGISTER_ALARM_CLOCKS into
        // registerAlarms, which then finds that trigger passed and starts AlarmService.
        if (nextAlarm.isBefore(NO_ALARM_TIME)) {
            Log.v("Timely", "Registering System Alarm for alarm at " + nextAlarm.toDateTime((org.joda.time.DateTimeZone) null));
            // All these PendingIntents use request code 0 but different actions, so setting one
            // again replaces only the earlier system alarm of the same kind.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, AlarmBroadcastReceiver.getRegisterAlarmClocksIntent(context), 0);
            androidAlarmManager.setExact(android.app.AlarmManager.RTC_WAKEUP, nextAlarm.getMillis(), pi);

            // Example: a trigger at 06:58 gives fine-tune at 06:53 and priority at 06:48, and each
            // is set only if it is still in the future.
            DateTime fineTuneTime = nextAlarm.minusMinutes(5);
            if (fineTuneTime.isAfterNow() && multiDevice) {
                Log.v("Timely", "Registering System Alarm for finetune at " + fineTuneTime.toDateTime((org.joda.time.DateTimeZone) null));
                pi = PendingIntent.getBroadcast(context, 0, AlarmBroadcastReceiver.getFineTuneTimeIntent(context), 0);
                androidAlarmManager.setExact(android.app.AlarmManager.RTC_WAKEUP, fineTuneTime.getMillis(), pi);
            }

            // This runs only above LOLLIPOP, so on API 22 and later.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                DateTime priorityTime = nextAlarm.minusMinutes(10);
                if (priorityTime.isAfterNow()) {
                    Log.v("Timely", "Registering System Alarm for priority at " + priorityTime.toDateTime((org.joda.time.DateTimeZone) null));
                    pi = PendingIntent.getBroadcast(context, 0, AlarmBroadcastReceiver.getPriorityIntent(context), 0);
                    androidAlarmManager.setExact(android.app.AlarmManager.RTC_WAKEUP, priorityTime.getMillis(), pi);
                }
            }
        }

        // With a null nextClock, updateNextAlarmInfo reports no alarm: alarmSet false, an empty
        // formatted string, or a cancelled indicator.
        updateNextAlarmInfo(nextClock);
        updateAlarmUtils(nextClock);

        if (nextPresync.isBefore(NO_ALARM_TIME)) {
            Log.v("Timely", "Registering System Alarm for presync at " + nextPresync.toDateTime((org.joda.time.DateTimeZone) null));
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, AlarmBroadcastReceiver.getPresyncAlarmClocksIntent(context), 0);
            androidAlarmManager.setExact(android.app.AlarmManager.RTC_WAKEUP, nextPresync.getMillis(), pi);
        }

        if (nextDismiss.isBefore(NO_ALARM_TIME)) {
            Log.v("Timely", "Registering System Alarm for dismiss at " + nextDismiss.toDateTime((org.joda.time.DateTimeZone) null));
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, AlarmBroadcastReceiver.getAutoDismissIntent(context), 0);
            androidAlarmManager.setExact(android.app.AlarmManager.RTC_WAKEUP, nextDismiss.getMillis(), pi);
        }

        if (nextUpcomingTime.isBefore(NO_ALARM_TIME)) {
            Log.v("Timely", "Registering System Alarm for upcoming at " + nextUpcomingTime.toDateTime((org.joda.time.DateTimeZone) null));
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, AlarmBroadcastReceiver.getUpcomingIntent(context), 0);
            androidAlarmManager.setExact(android.app.AlarmManager.RTC_WAKEUP, nextUpcomingTime.getMillis(), pi);
        }

        // This is called on every run, even with an empty set.
        notificationManagerLazy.get().showUpcomingNotification(now_clocks);

        // If an alarm is due to be triggered, launch the alarm service
        if (!now_ids.isEmpty()) {
            // A failed service start throws from here, after all the system alarms above are
            // already set, and it skips the sync request below.
            startAlarmService(now_ids);
        }

        if (requestSync) {
            syncScheduler.scheduleSync();
        }
    }

    private DateTime subtractLeadTime(DateTime triggerAlarmAt) {
        return triggerAlarmAt.minus(LEAD_TIME);
    }

    private DateTime applySyncWindow(DateTime triggerAtTime, boolean silent) {
        if (silent) {
            // Silent alarms count as missed 5 minutes after the trigger and others 45 minutes
            // after, so a trigger at 06:58 gives 07:03 or 07:43.
            return triggerAtTime.plusSeconds(5 * 60);
        } else {
            return triggerAtTime.plusSeconds(45 * 60);
        }
    }

    private DateTime getTriggerWithSlack(AlarmClock clock) {
        // Two minutes of slack: an alarm at 07:00 is treated as triggering at 06:58.
        return getAlarmTime(clock).minusMinutes(2);
    }

    private void updateAlarmUtils(AlarmClock nextClock) {
        AlarmUtils.saveNextAlarm(context, nextClock, nextAlarmChangedRegistry);
    }

    private void updateNextAlarmInfo(AlarmClock nextClock)  {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Send an ALARM_CHANGED broadcast
            Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
            alarmChanged.putExtra("alarmSet", nextClock != null);
            context.sendBroadcast(alarmChanged);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Update the 'next_alarm_formatted' field
            String nextAlarmFormatted = "";
            if (nextClock != null) {
                DateTime nextAlarmTime = AlarmTimeCalculator.nextFireTime(nextClock);
                if (nextAlarmTime != null) {
                    DateTime localNextAlarmTime = nextAlarmTime.toDateTime((org.joda.time.DateTimeZone) null);
                    // E kk:mm gives the day with a 24-hour time, such as Mon 07:00; E h:mm aa
                    // gives Mon 7:00 AM.
                    String formatString = DateFormat.is24HourFormat(context) ? "E kk:mm" : "E h:mm aa";
                    nextAlarmFormatted = (String)DateFormat.format(formatString, localNextAlarmTime.getMillis());
                }
            }

            // The string is written even when empty, so a cleared alarm replaces the previous
            // string.
            Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, nextAlarmFormatted);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The indicator PendingIntent is the same on every run, so setAlarmClock replaces the
            // shown alarm and cancel removes it.
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, AlarmBroadcastReceiver.getIndicatorIntent(context), 0);
            DateTime nextAlarmTime = (nextClock != null) ? AlarmTimeCalculator.nextFireTime(nextClock) : null;
            if (nextAlarmTime != null) {
                Intent showIntent = MainActivity.createIntent(context, nextClock.getId());
                androidAlarmManager.setAlarmClock(nextAlarmTime.getMillis(), pending, showIntent);
            } else {
                androidAlarmManager.cancel(pending);
            }
        }
    }

    private DateTime subtractPresyncOffset(DateTime triggerAlarmAt) {
        return triggerAlarmAt.minus(PRESYNC_OFFSET);
    }

    /**
     * Check if the alarm should be ringing on the current device.
     * @param clock AlarmClock to check
     * @return if the alarm is active on the current device and is enabled
     */
    private boolean isActiveAlarm(AlarmClock clock) {
        return clock.isEnabled() && clock.getDevices().contains(dataManager.getCurrentDeviceId());
    }

    /**
     * Launches the {@link ch.garsavel.timely.services.AlarmService}, passing along the ids of alarms that should be active on the current
     * device.
     * @param alarmClocks Set of AlarmClocks that are due to be triggered.
     */
    private void startAlarmService(Set<AlarmClock.Id> alarmClocks) {
        Log.v("Timely", "AlarmService triggered.");

        Intent intent = new Intent(context, AlarmService_.class);
        intent.setAction(AlarmService.actionTrigger);
        // The id set is copied into an ArrayList because this extra takes an ArrayList of
        // parcelables.
        intent.putParcelableArrayListExtra("ch.garsavel.timely.extras.ALARM_IDS", Lists.newArrayList(alarmClocks));

        WakelockManager.WakelockHandle handle = wakelockManager.newHandle();
        handle.acquire();
        // The acquired handle is parked and only its ticket travels in the intent; when the
        // service starts, the handle stays held after this method returns.
        intent.putExtra("ch.garsavel.timely.extras.wakeLockTicket", wakelockParkinglot.park(handle));
        // startService returns null when the service cannot be found. The handle is released
        // before the throw.
        if (context.startService(intent) == null) {
            handle.release();
            throw new IllegalStateException("Could not start service " + intent);
        }
    }

    @Override
    public void onChanged(ChangeIds changeIds, DataListener.DataTopic origin) {
        // Check if alarm settings have changed
        if (!changeIds.getAlarmInsertIds().isEmpty() || !changeIds.getAlarmUpdateIds().isEmpty() || !changeIds.getAlarmDeleteIds().isEmpty()) {
            Log.d("TimelyDebug", "AlarmManager.registerAlarms: reason = Origin." + origin.name());
            registerAlarms(false, null);
        }
    }

    /**
     * Same device and enabled checks as isActiveAlarm, plus isBeforeNow() on the slack-adjusted
     * trigger.
     */
    public boolean isDueForPresync(AlarmClock alarm) {
        // Example: for an alarm at 07:00 this becomes true from 06:58, the slack-adjusted trigger.
        return ((alarm != null) &&
                alarm.isEnabled() &&
                alarm.getDevices().contains(dataManager.getCurrentDeviceId()) &&
                getTriggerWithSlack(alarm).isBeforeNow());
    }

    /**
     * @param alarm AlarmClock to check
     * @return True if the alarm is enabled on this device, has a positive snooze count and is not due for presync.
     */
    public boolean isSnoozeActive(AlarmClock alarm) {
        // A snooze count > 0 excludes both the silent value -1 and 0.
        return ((alarm != null) &&
                alarm.isEnabled() &&
                alarm.getSnoozeCount() > 0 &&
                !isDueForPresync(alarm) &&
                alarm.getDevices().contains(dataManager.getCurrentDeviceId()));
    }
 }

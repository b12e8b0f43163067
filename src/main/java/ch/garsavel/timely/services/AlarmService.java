/*
 * Runs alarms as a started foreground service. Start commands trigger, dismiss or snooze alarm
 * ids, and a challenge command resets the motion-silencing state. A triggered id is held in
 * pendingAlarmIds with its own player and a runnable posted on the handler for the alarm's time.
 * When that runnable fires, the id joins activeAlarms, its player takes over through switchPlayer,
 * and the snooze activity is launched. refreshNotification keeps the foreground notification in
 * step with activeAlarms and stops the service once both collections are empty, while data
 * changes, pickup events and screen or user-switch broadcasts feed back into those collections and
 * the current player.
 */
package ch.garsavel.timely.services;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.SnoozeActivity_;
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.alarm.AlarmManager;
import ch.garsavel.timely.alarm.AlarmPlayer;
import ch.garsavel.timely.alarm.AlarmTimeCalculator;
import ch.garsavel.timely.alarm.PickupManager;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.broadcast.BroadcastManager;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.Change;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.notification.CCNotificationManager;
import ch.garsavel.timely.ntpsync.TimeManager;
import ch.garsavel.timely.sound.OwnSoundManager;
import ch.garsavel.timely.theme.ThemeCache;
import ch.garsavel.timely.util.DeviceActivityManager;
import ch.garsavel.timely.util.TimeFormatUtils;
import ch.garsavel.timely.wakelock.WakelockManager;
import ch.garsavel.timely.wakelock.WakelockParkinglot;

import com.google.api.client.repackaged.com.google.common.base.Preconditions;
import com.google.api.client.util.Sets;
import com.google.api.client.util.Maps;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class AlarmService extends BaseService implements PickupManager.PickupListener, DataListener {
    private static final String TAG = "Timely";

    /**
     * Carries the alarm ids as a parcelable ArrayList, both on incoming commands and on the
     * intents this service builds.
     */
    private static final String EXTRA_ALARM_IDS = "ch.garsavel.timely.extras.ALARM_IDS";

    /**
     * Carries a WakelockParkinglot ticket from the sender, which acquireWakelock claims.
     */
    private static final String EXTRA_WAKELOCK_TICKET = "ch.garsavel.timely.extras.wakeLockTicket";
    private static final String EXTRA_SOURCE = "ch.garsavel.timely.extras.SOURCE";

    private final static String ACTION_CHALLENGE = "ch.garsavel.timely.services.action.challenge";
    public static String actionTrigger = "ch.garsavel.timely.services.action.trigger";
    public static String actionDismiss = "ch.garsavel.timely.services.action.dismiss";
    public static String actionSnooze = "ch.garsavel.timely.services.action.snooze";

    /**
     * Marks a dismiss that came from this service's notification button, so onStartCommand can
     * count it in analytics.
     */
    private static final String SOURCE_NOTIFICATION = "ch.garsavel.timely.arguments.notification";

    @Inject
    CCNotificationManager notificationManager;
    @Inject
    BroadcastManager broadcastManager;
    @Inject
    protected Analytics analytics;

    @Inject
    RingtoneRegistry ringtoneRegistry;
    @Inject
    AlarmManager alarmManager;
    @Inject
    PickupManager pickupManager;
    @Inject
    TimeManager timeManager;
    @Inject
    DataManager dataManager;
    @Inject
    OwnSoundManager ownSoundManager;
    @Inject
    DataListenerManager dataListenerManager;
    @Inject
    WakelockManager wakelockManager;
    @Inject
    WakelockParkinglot wakelockParkinglot;
    @Inject
    protected DeviceActivityManager deviceActivityManager;
    @Inject
    ThemeCache themeCache;

    AudioManager audioManager;
    String dismissLabel, snoozeLabel, defaultTitle;
    KeyguardManager keyguardManager;
    /**
     * Created on the thread that constructs the service and posts back to it. postAtTime below
     * expects a time on the uptimeMillis base.
     */
    private Handler handler = new Handler();
    private AlarmPlayer currentPlayer;
    private WakelockManager.WakelockHandle wakelockHandle;
    private boolean hasAudioFocus;
    /**
     * Ids that have been loaded or are waiting for their alarm time. An id that becomes active is
     * not removed from here, so from then on it leaves only through onAlarmReloaded.
     */
    private final Set<AlarmClock.Id> pendingAlarmIds = Sets.newHashSet();
    /**
     * Alarms currently ringing, keyed by id. Its keys make up the id list in every intent given to
     * the notification and the snooze activity.
     */
    private final Map<AlarmClock.Id, AlarmClock> activeAlarms = Maps.newHashMap();
    /**
     * Controls whether pickup motion fades the ringtone. It is reset to true by the challenge
     * command and when the service stops itself, and cleared by a pickup shorter than one second.
     */
    private boolean silenceOnMotion = true;
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i(TAG, "onAudioFocusChange(" + focusChange + ").");
            if (currentPlayer == null) {
                // No active player.
                return;
            }

            // Both kinds of transient loss pass true; a focus gain or a permanent loss passes
            // false.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                currentPlayer.fadeInSecondary(true, true);
            } else {
                currentPlayer.fadeInSecondary(false, true);
            }
        }
    };

    private final BroadcastReceiver relaunchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing to relaunch while no alarm is ringing.
            if (activeAlarms.isEmpty()) return;

            boolean relaunchAllowed;
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                // When the screen comes on, relaunch only while the keyguard is locked. Any other
                // action reaching here is a user coming to the foreground, which always
                // relaunches, since only these two actions are registered.
                relaunchAllowed = keyguardManager.inKeyguardRestrictedInputMode();
            } else {
                relaunchAllowed = Intent.ACTION_USER_FOREGROUND.equals(intent.getAction());
            }

            if (relaunchAllowed) {
                Intent relaunchIntent = createSnoozeActivityIntent(activeAlarms.keySet());
                // Flags this launch as a relaunch for the activity.
                relaunchIntent.putExtra("relaunch", true);
                startActivity(relaunchIntent);
            }
        }
    };

    @Override
    public void onCreate() {
        Log.d("TimelyDebug", "Creating AlarmService.");

        super.onCreate();

        // Listen for data changes in order to manage which alarms are loaded already
        dataListenerManager.register(this);

        // Paired with commitOffset in onDestroy.
        timeManager.deferUpdates();

        // Prepare pickup detection
        pickupManager.enable();
        pickupManager.register(this);

        // Listen for screen on / user foreground to re-launch the snooze activity
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_FOREGROUND);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Unregistered in onDestroy. The receiver reads activeAlarms, so it must not outlive the
        // service.
        registerReceiver(relaunchReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs first, even for the null intent that a START_STICKY restart delivers, so the
        // service holds a wakelock whenever it handles a command.
        acquireWakelock(intent);

        if (intent != null) {
            if (ACTION_CHALLENGE.equals(intent.getAction())) {
                // Prepare player state
                silenceOnMotion = true;
                // Starts a fresh pickup session and takes a sample before reporting.
                // onPickupDuration receives the wall-clock time, far above 1000 ms, so this call
                // never disables silencing, but it does fade a playing ringtone.
                pickupManager.endSession();
                pickupManager.sampleNow();
                onPickupDuration(System.currentTimeMillis());
            } else {
                // Actions below require an alarm id
                ArrayList<AlarmClock.Id> ids = intent.getParcelableArrayListExtra(EXTRA_ALARM_IDS);
                // Every non-challenge action needs the ids, including actions that match none of
                // the branches below; those then do nothing except refresh the notification.
                if (ids == null) {
                    throw new IllegalArgumentException("Extras.ALARM_IDS not provided.");
                }
                // Perform actions
                if (actionTrigger.equals(intent.getAction())) {
                    loadAlarms(ids);
                } else if (actionDismiss.equals(intent.getAction())) {
                    String source = intent.getStringExtra(EXTRA_SOURCE);
                    if (source != null && source.equals(SOURCE_NOTIFICATION)) {
                        analytics.trackNotificationDismiss();
                    }
                    // Dismissal does not remove ids from activeAlarms itself. They leave it
                    // through onChanged and onAlarmReloaded, or through onAlarmPickup.
                    dismissAlarms(ids);
                } else if (actionSnooze.equals(intent.getAction())) {
                    snoozeAlarms(ids);
                }
            }
        }

        // Runs after every command, so a command that leaves nothing active or pending ends the
        // service.
        refreshNotification();

        return START_STICKY;
    }

    /**
     * Keeps one held wakelock handle. A ticket's handle replaces and releases the current one, and
     * a fresh handle is made only when none is held. For example, a first start without a ticket
     * acquires a new handle; a later start with a ticket releases it and keeps the claimed one; a
     * start with neither keeps whatever is held.
     */
    private void acquireWakelock(Intent intent) {
        WakelockManager.WakelockHandle handle = null;

        if (intent != null) {
            WakelockParkinglot.Ticket ticket = intent.getParcelableExtra(EXTRA_WAKELOCK_TICKET);
            if (ticket != null) {
                handle = wakelockParkinglot.claim(ticket);
            }
        }

        if (handle != null) {
            if (wakelockHandle != null) {
                wakelockHandle.release();
            }
            wakelockHandle = handle;
        }

        if (wakelockHandle == null) {
            wakelockHandle = wakelockManager.newHandle();
            wakelockHandle.acquire();
        }
    }

    @Override
    public void onDestroy() {
        Log.d("TimelyDebug", "Destroying AlarmService.");
        // Releasing the player first also abandons audio focus.
        switchPlayer(null);
        if (wakelockHandle != null) {
            wakelockHandle.release();
        }
        timeManager.commitOffset();
        dataListenerManager.unregister(this);
        pickupManager.disable();
        pickupManager.unregister(this);
        unregisterReceiver(relaunchReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started-only service; binding is not supported.
        return null;
    }

    /**
     * Rejects a null or empty list. Ids already active or pending are skipped, including repeats
     * within the list, so each load gives an id one player and one posted runnable.
     */
    void loadAlarms(List<AlarmClock.Id> ids) {
        Preconditions.checkNotNull(ids);
        Preconditions.checkArgument(!ids.isEmpty());
        for (AlarmClock.Id id : ids) {
            if (activeAlarms.containsKey(id) || pendingAlarmIds.contains(id)) {
                continue;
            }
            pendingAlarmIds.add(id);
            loadAlarm(id);
        }
    }

    void loadAlarm(AlarmClock.Id id) {
        Log.d("TimelyDebug", "AlarmService.loadAlarm(" + id.getId() + ").");
        // The player is created before the clock lookup; if the clock is missing, the player never
        // plays and onAlarmLoaded releases it.
        AlarmPlayer player = new AlarmPlayer(getApplicationContext(), ringtoneRegistry.getDefaultRingtone());

        AlarmClock clock = dataManager.getAlarmClock(id);
        if (clock != null) {
            // The same -1 snooze count check decides the dismiss path and the dismiss grouping later.
            player.play(clock.getSnoozeCount() == -1 ?
                    ringtoneRegistry.getDefaultAlarmRingtone() :
                    ringtoneRegistry.resolveRingtone(dataManager, ownSoundManager, clock.getTime2()));
            player.setVibrationEnabled(clock.isVibrate());
        }
        Settings settings = dataManager.getSettings();

        onAlarmLoaded(clock, player, id, settings);
    }

    void onAlarmLoaded(AlarmClock clock, AlarmPlayer player, AlarmClock.Id id, Settings settings) {
        Log.d("TimelyDebug", "AlarmService.loadedAlarm(" + id.getId() + ").");
        // Cancels when the id is already active, was dropped from pending while loading, is not
        // due, or has no clock. Pending is cleared only for ids that are not active, so an active
        // id stays tracked.
        if (activeAlarms.containsKey(id) ||
                !pendingAlarmIds.contains(id) ||
                isAlarmInactive(clock) ||
                clock == null) {
            player.release();
            if (!activeAlarms.containsKey(id)) {
                pendingAlarmIds.remove(id);
            }
            Log.i(TAG, "AlarmService: Canceling alarm " + id);
            return;
        }

        // Fires at the alarm's time. If that time has already passed, the uptime target falls at
        // or before now, so the runnable runs as soon as the handler can.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Checked again because onAlarmReloaded may have dropped the id during the wait.
                if (activeAlarms.containsKey(id) || !pendingAlarmIds.contains(id)) {
                    player.release();
                    if (!activeAlarms.containsKey(id)) {
                        pendingAlarmIds.remove(id);
                    }
                    Log.i(TAG, "AlarmService: Late-canceling alarm " + id);
                    return;
                }
                activeAlarms.put(id, clock);
                // Puts the foreground notification, listing every active alarm, in place before
                // the player starts.
                if (refreshNotification()) {
                    if (clock.getSnoozeCount() == -1) {
                        // A clock with snooze count -1 has its player dismissed before the fade check, so it
                        // skips the fade.
                        player.dismiss();
                    }
                    if (!player.isDismissed()) {
                        player.fadeInOverDuration(settings.getFadeLength());
                    }
                    analytics.trackAlarmStarted(clock);
                    // May keep the current player instead of this one; see switchPlayer.
                    switchPlayer(player);
                    // The activity receives all active ids, not just this one.
                    startActivity(createSnoozeActivityIntent(activeAlarms.keySet()));
                } else {
                    throw new IllegalStateException("AlarmService: loadedAlarm broken.");
                }
            }
        }, toElapsedTime(alarmManager.getAlarmTime(clock)));
    }

    /**
     * When nothing is active, it stops the player, removes the notification, and stops the service
     * only if nothing is pending either, then returns false. Otherwise it posts the foreground
     * notification for all active alarms and returns true.
     */
    boolean refreshNotification() {
        if (activeAlarms.isEmpty()) {
            switchPlayer(null);
            stopForeground(true);
            if (pendingAlarmIds.isEmpty()) {
                stopSelf();
                silenceOnMotion = true;
            }
            return false;
        }

        Intent activityIntent = createSnoozeActivityIntent(activeAlarms.keySet());
        Intent dismissIntent = createDismissIntent(activeAlarms.keySet());
        Intent snoozeIntent = createSnoozeIntent(activeAlarms.keySet());

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        notificationBuilder.setSmallIcon(R.drawable.notification_icon);
        notificationBuilder.setTicker(buildTitles(activeAlarms.values()));
        notificationBuilder.setContentTitle(buildSubtitle(activeAlarms.values()));
        notificationBuilder.setContentText(buildDescription(activeAlarms.values()));
        // Both service intents share request code 0 but differ in action, so they stay separate
        // PendingIntents. FLAG_UPDATE_CURRENT refreshes their id extras on each call.
        notificationBuilder.addAction(R.drawable.snooze_icon, snoozeLabel, PendingIntent.getService(this, 0, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationBuilder.addAction(R.drawable.ic_menu_cancel, dismissLabel, PendingIntent.getService(this, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // 2 is NotificationCompat.PRIORITY_MAX.
        notificationBuilder.setPriority(2);
        notificationBuilder.setColor(themeCache.getThemeColor(0));
        // Reusing notification id 3 replaces the previous notification on each refresh.
        startForeground(3, notificationBuilder.build());
        return true;
    }

    /**
     * If a new player should not override the current one, the new player is released and its
     * vibration, if on, is passed to the current player. Otherwise the current player is released,
     * passing its vibration to the new one, and the new one starts. Audio focus is then requested
     * or abandoned to match whether a player remains.
     */
    private void switchPlayer(AlarmPlayer player) {
        // This also makes switchPlayer(null) a no-op when nothing is playing.
        if (player == currentPlayer) return;

        if (player != null && currentPlayer != null) {
            if (!player.shouldOverride(currentPlayer)) {
                if (player.isVibrating()) {
                    currentPlayer.setVibrationEnabled(true);
                }
                player.release();
                return;
            }
        }

        if (currentPlayer != null) {
            if (player != null && currentPlayer.isVibrating()) {
                player.setVibrationEnabled(true);
            }
            currentPlayer.release();
        }

        currentPlayer = player;
        if (currentPlayer != null) {
            currentPlayer.start();
        }

        if (currentPlayer == null && hasAudioFocus) {
            audioManager.abandonAudioFocus(audioFocusListener);
            hasAudioFocus = false;
        } else if (currentPlayer != null && !hasAudioFocus) {
            // Requests transient gain on the alarm stream; the listener above reacts to later
            // focus changes.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            hasAudioFocus = true;
        }
    }

    /**
     * Dismiss the alarms with the specified ids.
     *
     * @param ids The list of ids.
     */
    public void dismissAlarms(List<AlarmClock.Id> ids) {
        // Clocks with snooze count -1 feed the Timely and System lists, and all others feed the
        // Recurring list; the rule below chooses among them.
        ImmutableList.Builder dataChanges = ImmutableList.builder();
        List<Change> dismissChangesTimely = Lists.newArrayList();
        List<Change> dismissChangesSystem = Lists.newArrayList();
        List<Change> dismissChangesRecurring = Lists.newArrayList();

        for (AlarmClock.Id id : ids) {
            if (!activeAlarms.containsKey(id)) {
                // An id that is not active is only logged; its clock is still processed.
                Log.e(TAG, "AlarmService: Dismissed alarm " + id + " is not active.");
            }
            Log.i(TAG, "AlarmService: Dismissing alarm " + id);
            AlarmClock clock = dataManager.getAlarmClock(id);
            if (clock != null) {
                ImmutableList<Change> changes =
                        AlarmEditor.fromClock(clock, dataManager, null).refresh()
                                .getClockData();
                if (clock.getSnoozeCount() == -1) {
                    ImmutableList<Change> scheduledChanges =
                            AlarmEditor.fromClock(clock, dataManager, null).scheduleNext(null, null)
                                    .getClockData();
                    dismissChangesTimely.addAll(changes);
                    dismissChangesSystem.addAll(scheduledChanges);
                } else {
                    dismissChangesRecurring.addAll(changes);
                }
                // Each clock found is broadcast and tracked, whichever group it joins.
                broadcastManager.sendAlarmClock(clock);
                analytics.trackAlarmDismissed(clock);
            }
        }

        // Always commit the recurring changes; take the refresh changes only if there are none,
        // otherwise the scheduled ones.
        dataChanges.addAll(dismissChangesRecurring);
        // Example: dismissing two clocks with snooze count -1 alone commits their refresh changes. If a clock
        // with any other snooze count is also dismissed, the -1 clocks contribute their scheduleNext
        // changes instead.
        if (dismissChangesRecurring.size() == 0) {
            dataChanges.addAll(dismissChangesTimely);
        } else {
            dataChanges.addAll(dismissChangesSystem);
        }
        // All ids are committed in one call on the expedite topic.
        dataManager.commit(dataChanges.build(), DataListener.DataTopic.DATA_EXPEDITE, null);
    }

    /**
     * Snooze the alarms with the specified ids.
     *
     * @param ids The list of ids.
     */
    void snoozeAlarms(List<AlarmClock.Id> ids) {
        // Read once and shared by every clock's scheduleNext.
        Settings settings = dataManager.getSettings();
        ImmutableList.Builder alarmEditors = ImmutableList.builder();

        for (AlarmClock.Id id : ids) {
            if (!activeAlarms.containsKey(id)) {
                Log.e(TAG, "AlarmService: Snoozed alarm " + id + " is not active.");
            }
            Log.i(TAG, "AlarmService: Snoozing alarm " + id);
            AlarmClock clock = dataManager.getAlarmClock(id);
            if (clock != null) {
                ImmutableList<Change> changes =
                        AlarmEditor.fromClock(clock, dataManager, null).scheduleNext(settings, timeManager)
                                .getClockData();
                // The changes for every clock found are committed together below; unlike
                // dismissal, snoozing records no analytics.
                alarmEditors.addAll(changes);
                Log.i(TAG, "Snoozing for " + settings.getSnoozeLength());
                broadcastManager.sendAlarmClock(clock);
            }
        }

        dataManager.commit(alarmEditors.build(), DataListener.DataTopic.DATA_EXPEDITE, null);
    }

    void reloadAlarm(AlarmClock.Id id) {
        // Reads the clock afresh, so a deleted alarm comes back null and is dropped.
        onAlarmReloaded(dataManager.getAlarmClock(id), id);
    }

    void onAlarmReloaded(AlarmClock clock, AlarmClock.Id id) {
        Log.d("TimelyDebug", "AlarmService.reloadedAlarm(" + id.getId() + ").");
        // A null or no-longer-due clock is removed from both collections, after which
        // refreshNotification may stop the service.
        if (clock == null || isAlarmInactive(clock)) {
            activeAlarms.remove(id);
            pendingAlarmIds.remove(id);
            refreshNotification();
        } else {
            // Update alarm object.
            if (activeAlarms.containsKey(id)) {
                // Only active entries are replaced. A pending id's posted runnable keeps the clock
                // and time captured when it was loaded.
                activeAlarms.put(id, clock);
            }
        }
    }

    boolean isAlarmInactive(AlarmClock clock) {
        // An alarm counts as inactive when it is not due for presync.
        return !alarmManager.isDueForPresync(clock);
    }

    private long toElapsedTime(DateTime instant) {
        // Converts a wall-clock instant to the uptime base that postAtTime uses. For example, an
        // alarm 60,000 ms from now with uptime at 5,000,000 gives 5,060,000. Uptime stops during
        // deep sleep, so the target holds only while the wakelock keeps the CPU awake.
        return instant.getMillis() - System.currentTimeMillis() + SystemClock.uptimeMillis();
    }

    @Override
    public void onChanged(ChangeIds changeIds, DataListener.DataTopic topic) {
        // Only deleted and updated ids are examined, and only ids this service tracks are
        // reloaded.
        for (AlarmClock.Id id : com.google.common.collect.Sets.union(ImmutableSet.copyOf(changeIds.getAlarmDeleteIds()), ImmutableSet.copyOf(changeIds.getAlarmUpdateIds()))) {
            if (pendingAlarmIds.contains(id) || activeAlarms.containsKey(id)) {
                reloadAlarm(id);
            }
        }
    }

    @Override
    public void onPickupDuration(long timeMs) {
        analytics.trackAlarmInteracted();
        // A pickup shorter than one second turns silencing off until the next challenge command or
        // until the service stops itself. For example, 600 ms disables it and 1500 ms does not.
        if (timeMs < 1000) {
            silenceOnMotion = false;
            Log.i(TAG, "Pre-alarm motion detected. Disabling silence-on-motion.");
        }

        // Fades the ringtone with true while silencing is on; onPickupStopped reverses this with
        // false.
        if (currentPlayer != null && silenceOnMotion) {
            currentPlayer.fadeInRingtone(true, true);
        }
    }

    @Override
    public void onPickupStopped() {
        if (currentPlayer != null) {
            currentPlayer.fadeInRingtone(false, true);
        }
    }

    @Override
    public void onAlarmPickup(AlarmClock.Id id, DateTime instant) {
        // Silences only when the active clock's time matches the reported instant, so a pickup for
        // another occurrence of the same alarm is ignored. The id stays in pendingAlarmIds.
        if (activeAlarms.get(id) != null && activeAlarms.get(id).getDateTime().isEqual(instant)) {
            Log.i(TAG, "AlarmService: Silencing " + id);
            activeAlarms.remove(id);
            refreshNotification();
        }
    }

    private Intent createSnoozeActivityIntent(Set<AlarmClock.Id> ids) {
        Intent activityIntent = new Intent(getApplicationContext(), SnoozeActivity_.class);
        // NEW_TASK is needed to start an activity from a service. SINGLE_TOP lets a running snooze
        // activity receive the new id list instead of stacking another copy. NO_USER_ACTION keeps
        // the launch from counting as a user action.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Copied into an ArrayList because the extra must be a parcelable ArrayList.
        activityIntent.putParcelableArrayListExtra(EXTRA_ALARM_IDS, Lists.newArrayList(ids));
        return activityIntent;
    }

    private Intent createDismissIntent(Set<AlarmClock.Id> ids) {
        // Sent back to this service, where the SOURCE extra lets onStartCommand count notification
        // dismissals.
        Intent dismissIntent = new Intent(getApplicationContext(), AlarmService_.class);
        dismissIntent.setAction(AlarmService.actionDismiss);
        dismissIntent.putParcelableArrayListExtra(EXTRA_ALARM_IDS, Lists.newArrayList(ids));
        dismissIntent.putExtra(EXTRA_SOURCE, SOURCE_NOTIFICATION);
        return dismissIntent;
    }

    private Intent createSnoozeIntent(Set<AlarmClock.Id> ids) {
        Intent snoozeIntent = new Intent(getApplicationContext(), AlarmService_.class);
        snoozeIntent.setAction(AlarmService.actionSnooze);
        snoozeIntent.putParcelableArrayListExtra(EXTRA_ALARM_IDS, Lists.newArrayList(ids));
        return snoozeIntent;
    }

    /**
     * Joins the non-empty labels, each followed by a period and a space, and falls back to
     * defaultTitle when there are none. For example, labels Work, empty and Gym give "Work. Gym. "
     * with the trailing space kept.
     */
    private String buildTitles(Collection<AlarmClock> clocks) {
        StringBuilder titleBuilder = new StringBuilder();
        for (AlarmClock clock : clocks) {
            if (TextUtils.isEmpty(clock.getLabel())) continue;
            titleBuilder.append(clock.getLabel()).append(". ");
        }
        if (titleBuilder.toString().isEmpty()) {
            titleBuilder.append(defaultTitle);
        }
        return titleBuilder.toString();
    }

    private String buildSubtitle(Collection<AlarmClock> clocks) {
        // Produces the same text as the ticker.
        return buildTitles(clocks);
    }

    /**
     * Lists each clock as its optional label followed by its formatted time of day, separated by
     * commas, and trims the final comma and space. For example, a clock labelled Work and an
     * unlabelled one give "Work. T1, T2", where T1 and T2 are their formatted times.
     */
    private String buildDescription(Collection<AlarmClock> clocks) {
        StringBuilder descriptionBuilder = new StringBuilder();
        for (AlarmClock clock : clocks) {
            if (!TextUtils.isEmpty(clock.getLabel())) {
                descriptionBuilder.append(clock.getLabel()).append(". ");
            }
            descriptionBuilder.append(TimeFormatUtils.formatTime(this, AlarmTimeCalculator.toDateTime(clock.getTimeOfDaySeconds()))).append(", ");
        }
        // Guards the trim for an empty collection, where nothing was appended.
        if (descriptionBuilder.length() >= 2) {
            descriptionBuilder.delete(descriptionBuilder.length() - 2, descriptionBuilder.length());
        }
        return descriptionBuilder.toString();
    }
}

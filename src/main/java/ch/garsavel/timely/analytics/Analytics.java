/*
 * Sends screen views and interaction events to the Google Analytics tracker. Each public track
 * method builds a category, action and label, then passes them to sendEvent or sendScreenView.
 * Some events depend on state left by earlier calls: setAddAlarmSource before trackAlarmAdded,
 * markTimerSetPending before trackTimerSet, and trackAlarmStarted and markChallengeStarted before
 * trackAlarmDismissed and trackAlarmInteracted. enablePeriodicSync registers periodic syncs for
 * each Google account, and AnalyticsSyncAdapter responds to those syncs by calling dispatchHits to
 * flush hits queued on the device.
 */
package ch.garsavel.timely.analytics;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.billing.PurchaseItem;
import ch.garsavel.timely.data.AlarmClock;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.api.services.billing.model.ReferralStatus;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Central object for tracking screen views and events.
 */
@Singleton
public class Analytics {

    /**
     * Kept only for enablePeriodicSync, which needs it for AccountManager and the string resource
     * lookup.
     */
    private final Context context;
    /**
     * Set once in the constructor; every hit goes through it.
     */
    private Tracker tracker;

    /**
     * Read by trackAlarmAdded: 1 means the plus button and 0 means swipe. It starts at 0, so if it
     * was never set the add is reported as a swipe.
     */
    private long addAlarmSource;
    /**
     * Wall-clock milliseconds of the last trackAlarmStarted call. It is the base for the dismissal
     * and first-interaction durations and stays 0 until an alarm starts.
     */
    private long alarmStartTime;
    /**
     * Set together with challengeActive by markChallengeStarted; markChallengeEnded clears only
     * the flag and leaves this time in place.
     */
    private long challengeStartTime;
    private boolean challengeActive;
    /**
     * Reset by trackAlarmStarted, so trackAlarmInteracted reports only the first interaction of
     * each alarm.
     */
    private boolean alarmInteracted;
    /**
     * A one-shot gate, set by markTimerSetPending and cleared by every trackTimerSet call.
     */
    private boolean timerSetPending;

    @Inject
    public Analytics(Context context) {
        this.context = context;
        // The tracker comes from EasyTracker's shared instance for this context. The
        // GoogleAnalytics.getInstance result on the next line is not kept.
        this.tracker = EasyTracker.getInstance(context);
        GoogleAnalytics.getInstance(context);
    }

    public void trackClockPage() {
        sendScreenView("clock_view");
    }

    public void trackTimerPage() {
        sendScreenView("timer_stopwatch_view");
    }

    public void trackAlarmsPage() {
        sendScreenView("alarms_view");
    }

    public void trackAlarmDetailView() {
        sendScreenView("alarm_detail_view");
    }

    public void trackChallengeDialogShown() {
        sendScreenView("challenge_dialog_view");
    }
    public void trackRingtoneDialogView() {
        sendScreenView("ringtone_dialog_view");
    }
    public void trackManageDeviceView() {
        sendScreenView("manage_device_view");
    }
    public void trackThemeSelectionShown() {
        sendScreenView("change_theme_view");
    }
    public void trackThemeCreation() {
        sendScreenView("make_own_theme_view");
    }
    public void trackSettingsShown() {
        sendScreenView("settings_view");
    }

    public void trackGoogleNowUsed() {
        sendEvent("interaction", "used_google_now", "", null);
    }

    /**
     * Track if alarm was set with the [+] button or with the swipe gesture,
     * labeled with the current time.
     */
    public void trackAlarmAdded(AlarmClock alarm) {
        // The label is the current time of day, for example "14:05" for an alarm added at 2:05 PM.
        final String time = formatTime(System.currentTimeMillis());
        // For a source other than 0 or 1 the action stays empty, and the event is still sent.
        String action = "";
        if (addAlarmSource == 1) {
            action = "add_alarm_plus";
        } else if (addAlarmSource == 0) {
            action = "add_alarm_swipe";
        }
        sendEvent("interaction", action, time, null);
    }

    public void trackTimePickerOpened() {
        sendEvent("interaction", "edit_alarm_exact", "", null);
    }

    /**
     * 0 means the switch was made with the button, 1 with a swipe.
     */
    public void trackTimerStopwatchSwitch(long newIndex) {
        // For any index other than 0 or 1, both strings stay empty and the event is still sent.
        String action = "", label = "";
        if (newIndex == 0) {
            action = "switch_timer_stopwatch_button";
            label = "switch_timer_stopwatch_button";
        } else if (newIndex == 1) {
            action = "switch_timer_stopwatch_swipe";
            label = "switch_timer_stopwatch_swipe";
        }
        sendEvent("interaction", action, label, null);
    }

    /**
     * Track cycles in stopwatch, lap or no lap.
     */
    public void trackStopwatchCycle(long milliseconds, boolean lap) {
        final String lapFlag = lap ? "laps" : "no_laps";
        final String action = "stopwatch_cycle_" + lapFlag;
        // Integer division truncates, so 90,500 ms becomes the label "90".
        final String label = Long.toString(milliseconds / 1000);
        sendEvent("interaction", action, label, null);
    }

    /**
     * Used before trackTimerSet().
     */
    public void markTimerSetPending() {
        timerSetPending = true;
    }

    /**
     * Track timer setting in seconds, only if marked as pending before.
     */
    public void trackTimerSet(long milliseconds) {
        // Without a preceding markTimerSetPending, nothing is sent.
        if (timerSetPending) {
            final String action = "set_timer";
            sendEvent("interaction", action, Long.toString(milliseconds / 1000), null);
        }
        // The flag is cleared even when nothing was sent, so each mark allows at most one
        // set_timer event.
        timerSetPending = false;
    }

    /**
     * Whenever an alarm starts, note down (as label) which challenges
     * it was configured to, and push other parameters in other events.
     */
    public void trackAlarmStarted(AlarmClock alarm) {
        // Every label is a plain string of an alarm value. The time label uses the alarm's
        // scheduled time, not the current time.
        final String challenge = Long.toString(alarm.getRingtone());
        final String sound = Long.toString(alarm.getTime2());
        final String numberOfDevices = Integer.toString(alarm.getDevices().size());
        final String time = formatTime(alarm.getDateTime().getMillis());
        // -1 marks a pre-alarm
        final String kind = alarm.getSnoozeCount() == -1 ? "prealarm" : "normal";
        // Sends five separate events in the "alarm" category, each with one attribute as its
        // label.
        sendEvent("alarm", "started_alarm_time", time, null);
        sendEvent("alarm", "started_alarm_challenge", challenge, null);
        sendEvent("alarm", "started_alarm_sound", sound, null);
        sendEvent("alarm", "started_alarm_devices", numberOfDevices, null);
        sendEvent("alarm", "started_alarm_prealarm", kind, null);

        // Restarting the base time and the interaction flag here ties both later durations to this
        // alarm.
        alarmStartTime = System.currentTimeMillis();
        alarmInteracted = false;
    }

    /**
     * Marks the start of a challenge.
     */
    public void markChallengeStarted() {
        challengeStartTime = System.currentTimeMillis();
        challengeActive = true;
    }

    /**
     * Call this whenever we know a challenge is not active anymore.
     */
    public void markChallengeEnded() {
        challengeActive = false;
    }

    /**
     * Tracks the snoozes used, the overall alarm time and, if a challenge was active, its duration.
     */
    public void trackAlarmDismissed(AlarmClock alarm) {
        final String snoozes = Integer.toString(alarm.getSnoozeCount());
        // Milliseconds, unlike the timer and stopwatch labels: an alarm started at 1,000,000 and
        // dismissed at 1,045,000 gives "45000".
        final String overallInteractionTime = Long.toString(System.currentTimeMillis() - alarmStartTime);
        // A challenge duration is reported only when getRingtone is nonzero and
        // markChallengeStarted was called without a later markChallengeEnded.
        if (alarm.getRingtone() != 0 && challengeActive) {
            final String value = Long.toString(System.currentTimeMillis() - challengeStartTime);
            sendEvent("interaction", "dismissed_alarm_used_challenge_time", value, null);
        }
        sendEvent("interaction", "dismissed_alarm_used_snoozes", snoozes, null);
        sendEvent("interaction", "dismissed_alarm_overall_time", overallInteractionTime, null);
    }

    /**
     * An alarm dismissed from its notification rather than from the alarm screen.
     */
    public void trackNotificationDismiss() {
        sendEvent("interaction", "dismissed_alarm_notification", "", null);
    }

    /**
     * We track the time until the first interaction with the alarm.
     */
    public void trackAlarmInteracted() {
        if (!alarmInteracted) {
            // The label is milliseconds since trackAlarmStarted; the flag set just below
            // suppresses later calls until the next alarm starts.
            sendEvent("interaction", "interact_alarm", Long.toString(System.currentTimeMillis() - alarmStartTime), null);
            alarmInteracted = true;
        }
    }

    public void trackThemeSelected(BackgroundTheme theme) {
        if (theme.isDark()) {
            // Only this branch carries a theme id as label; the other sends an empty label.
            sendEvent("interaction", "change_theme_predefined", Long.toString(theme.getThemeId().getId()), null);
        } else {
            sendEvent("interaction", "change_theme_user_defined", "", null);
        }
    }

    public void trackThemeSet(BackgroundTheme theme) {
        if (theme.isDark()) {
            sendEvent("interaction", "set_theme_predefined", Long.toString(theme.getThemeId().getId()), null);
        } else {
            sendEvent("interaction", "set_theme_user_defined", "", null);
        }
    }

    public void trackFadeLength(int minutes) {
        sendEvent("interaction", "set_new_fade_length", Integer.toString(minutes), null);
    }

    public void trackSnoozeDuration(int minutes) {
        sendEvent("interaction", "set_new_snooze_duration", Integer.toString(minutes), null);
    }

    public void trackProgressiveSnooze(boolean value) {
        sendEvent("interaction", "set_shrinking_snooze_duration", Boolean.toString(value), null);
    }

    public void trackChallengeWhenSnoozing(boolean value) {
        sendEvent("interaction", "set_challenge_to_snooze", Boolean.toString(value), null);
    }

    public void trackPerformanceLevel(int value) {
        sendEvent("interaction", "set_new_performance_level", Integer.toString(value), null);
    }

    public void trackClockSet(int value) {
        sendEvent("interaction", "set_new_clock", Integer.toString(value), null);
    }

    /**
     * Stats for dreams usage
     */
    public void trackDreamStarted() {
        sendEvent("interaction", "dream_started", "", null);
    }

    /**
     * Add alarm source is tracked in this class.
     */
    public void setAddAlarmSource(long source) {
        addAlarmSource = source;
    }

    /**
     * The performance level we arrive at, for a given product (not a commercial nomenclature
     * but Build.PRODUCT).
     */
    public void trackPerformanceLevelAcquired(long value) {
        final String action = "acquired_performance_level";
        // Joins the device's Build.PRODUCT with the level, for example product "foo" and level 3
        // give "foo_3".
        final String label = Build.PRODUCT + "_" + Long.toString(value);
        sendEvent("performance", action, label, null);
    }

    public void trackSharing(String appName) {
        sendEvent("buy_share", "sharing", appName, null);
    }

    public void trackAccountsCount(int value) {
        final String action = "multiple_accounts";
        final String label = Integer.toString(value);
        sendEvent("accounts", action, label, null);
    }

    public void trackMultipleAccountsContinue() {
        final String action = "multiple_accounts_continue";
        final String label = "";
        sendEvent("accounts", action, label, null);
    }

    public void trackEvent(AnalyticsEvent event) {
        // The label is always empty; only the event's action field is used.
        sendEvent("buy_share", event.action, "", null);
    }

    public void trackScreen(Screen screen) {
        sendScreenView(screen.name);
    }

    public void trackPurchase(PurchaseItem item) {
        // The label is whatever PurchaseItem.toString returns.
        sendEvent("buy_share", "purchased", item.toString(), null);
    }

    public void trackPurchaseError(int responseCode) {
        sendEvent("buy_share", "purchase_error", Integer.toString(responseCode), null);
    }

    public void trackPurchaseResult(ReferralStatus status) {
        sendEvent("buy_share", "redeem_result", status.toString(), null);
    }

    public void trackReferral(boolean trackedOnline) {
        sendEvent("buy_share", "referral", Boolean.toString(trackedOnline), null);
    }

    private String formatTime(long timeMillis) {
        // "kk" is the 24-hour hour field, so the same clock time formats identically whatever the
        // user's 12/24-hour setting is.
        return (String) DateFormat.format("kk:mm", timeMillis);
    }

    private void sendScreenView(String name) {
        // "&cd" is the screen-name parameter of an app-view hit.
        tracker.send(MapBuilder.createAppView().set("&cd", name).build());
    }

    private void sendEvent(String category, String action, String label, Long value) {
        // A null value sends the event without a numeric value; every caller here passes null.
        tracker.send(MapBuilder.createEvent(category, action, label, value).build());
    }

    public void enablePeriodicSync() {
        // Only accounts of type "com.google" are used; with none, the loop does nothing and no
        // sync is scheduled.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        String authority = context.getResources().getString(R.string.analytics_content_authority);
        for (Account account : accounts) {
            // Enabling automatic sync is needed alongside the periodic sync, otherwise the
            // framework will not run it for this authority.
            ContentResolver.setSyncAutomatically(account, authority, true);
            // addPeriodicSync takes seconds, so 13500 means one sync every 3.75 hours; the empty
            // Bundle means no extras.
            ContentResolver.addPeriodicSync(account, authority, new Bundle(), 13500);
        }
    }

    public void dispatchHits() {
        // Sends the hits that the tracker has queued locally.
        GAServiceManager.getInstance().dispatchLocalHits();
    }
}

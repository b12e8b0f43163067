/*
 * Decides when and how to ask Android's ContentResolver to sync the active account. Data-change
 * events from DataListenerManager arrive in onChanged and lead either to an expedited request or
 * to scheduleSync. scheduleSync runs deferredSync at once, or, when at most one device is stored,
 * posts it five minutes later through a Handler and sets a pending flag in preferences that start
 * can replay. requestSync builds the extras bundle, records the request time and calls
 * ContentResolver.requestSync, while SyncOptimizationFlags holds in-memory back-off state fed by
 * pushes and SyncTimeStore persists times. start must be called after injection, because it uses
 * dataListenerManager and dataManager.
 */
package ch.garsavel.timely.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import ch.garsavel.timely.R;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.inject.VersionProvider;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.sync.boilerplate.SyncAdapter;
import ch.garsavel.timely.util.DurationUnit;
import ch.garsavel.timely.util.EmailNormalizer;
import ch.garsavel.timely.util.ExecutorUtils;
import ch.garsavel.timely.util.HashUtils;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Main class for responding to and scheduling sync requests.
 */
@Singleton
public class SyncScheduler implements DataListener {

    /**
     * Preference flag for a delayed request that has not yet been sent. scheduleSync sets it,
     * deferredSync removes it, and start and refreshDataState replay it.
     */
    private static final String SYNC_REQUEST_PENDING = "ch.garsavel.timely.sync.SyncScheduler.SYNC_REQUEST_PENDING";

    /**
     * The prefix is the package name of SyncTimeStore, so this key becomes
     * ch.garsavel.timely.sync.setting.LAST_SYNC_REQUEST.
     */
    private static final String lastSyncRequestKey = SyncTimeStore.class.getPackage().getName() + ".setting.LAST_SYNC_REQUEST";
    private static final String lastSuccessfulSyncKey = SyncTimeStore.class.getPackage().getName() + ".setting.LAST_SUCCESSFUL_SYNC";
    private static final String lastSyncStartedKey = SyncTimeStore.class.getPackage().getName() + ".setting.LAST_SYNC_STARTED";

    /**
     * Flags that change how the sync adapter handles back-off.
     */
    @Singleton
    static class SyncOptimizationFlags {

        /**
         * Requests at least 14 days old are never backed off.
         */
        private static final long backoffInterval = DurationUnit.DAYS.toMillis(14L);
        public static final Pair<Boolean, Long> noBackoff = Pair.create(false, (Long) null);
        /**
         * Every method reads or writes the mutable fields only while holding this lock.
         */
        private final Object lock = new Object();
        private long upgradeTime;
        private boolean upgraded;
        private Long expeditedSyncTime;

        private boolean expedited;
        private String backoffAccount;

        @Inject
        public SyncOptimizationFlags() {
            reset();
        }

        private void reset() {
            synchronized (lock) {
                upgraded = false;
                upgradeTime = 0L;
                expeditedSyncTime = null;
                expedited = false;
                backoffAccount = null;
            }
        }

        private void markUpgraded() {
            synchronized (lock) {
                upgraded = true;
                upgradeTime = SystemClock.elapsedRealtime();
            }
        }

        /**
         * Example: with a stored time of 1000, a call with 900 is ignored, while a call with 1200
         * replaces both the time and the account.
         */
        private void recordExpedite(long time, String account) {
            synchronized (lock) {
                // Keep only the latest push time.
                if (expeditedSyncTime == null || expeditedSyncTime < time) {
                    expeditedSyncTime = time;
                    backoffAccount = account;
                }
            }
        }

        /**
         * upgraded is cleared only for a request made after markUpgraded. upgradeTime comes from
         * elapsedRealtime, so syncRequestTime must be on that same clock for the comparison to
         * mean anything.
         */
        void clearUpgrade(long syncRequestTime) {
            synchronized (lock) {
                if (syncRequestTime > upgradeTime) {
                    upgraded = false;
                }
            }
        }

        /**
         * @return Pair of true and the recorded push time if back-off applies, otherwise {@link #noBackoff}
         */
        public Pair<Boolean, Long> getBackoff(long syncRequestTime, String account, long now) {
            // Checks run in order: age first, then the upgrade mark, then a match with the
            // recorded push. Example: the interval is 1,209,600,000 ms; with now at 2,000,000,000
            // and a request at 700,000,000, the age is 1,300,000,000, so the result is noBackoff
            // even if a push was recorded.
            synchronized (lock) {
                if (now - syncRequestTime >= backoffInterval) {
                    return noBackoff;
                }

                if (upgraded) {
                    return noBackoff;
                }

                // Backs off when the recorded push is no later than the request, or when the
                // account matches the one stored with that push.
                if ((expeditedSyncTime != null && expeditedSyncTime <= syncRequestTime) || (backoffAccount != null && backoffAccount.equals(account))) {
                    return Pair.create(true, expeditedSyncTime);
                }

                return noBackoff;
            }
        }

        private void setExpedited(boolean expedited) {
            synchronized (lock) {
                this.expedited = expedited;
            }
        }

        public boolean isExpedited() {
            synchronized (lock) {
                return expedited;
            }
        }
    }

    /**
     * An inner, non-static class, so it reads and writes the enclosing scheduler's preferences.
     */
    public class SyncTimeStore implements SyncListener {
        private final Object lock = new Object();
        private boolean inProgress = false;

        private SyncTimeStore() {
        }

        /**
         * Sets all three stored times to epoch 0 in UTC. setActiveAccount calls this when the
         * account changes.
         */
        private void saveAllTimes() {
            DateTime reset = new DateTime(0L, DateTimeZone.UTC);
            saveLastSuccess(reset);
            saveLastRequest(reset);
            saveLastStarted(reset);
        }

        /**
         * @return the time a sync was last <b>requested</b>
         */
        public DateTime loadLastSync() {
            // When nothing is stored, the default of 0 yields the epoch. The stored millis do not
            // depend on time zone, even though this DateTime uses the default zone.
            return new DateTime(preferences.getLong(lastSyncRequestKey, 0L));
        }

        private void saveLastRequest(DateTime time) {
            preferences.edit().putLong(lastSyncRequestKey, time.getMillis()).apply();
        }

        private void saveLastSuccess(DateTime time) {
            preferences.edit().putLong(lastSuccessfulSyncKey, time.getMillis()).apply();
        }

        private void saveLastStarted(DateTime time) {
            preferences.edit().putLong(lastSyncStartedKey, time.getMillis()).apply();
        }

        @Override
        public void onSyncDone() {
            // inProgress has its own lock, separate from the scheduler's. This callback sets it to
            // true and stores the current time as the start time.
            synchronized (lock) {
                inProgress = true;
            }

            saveLastStarted(DateTime.now(DateTimeZone.UTC));
        }

        @Override
        public void onSyncResult(boolean success) {
            synchronized (lock) {
                inProgress = false;
            }

            // A failed result leaves the previous success time in place.
            if (success) {
                saveLastSuccess(DateTime.now(DateTimeZone.UTC));
            }
        }
    }

    private final Context context;
    private final UserSharedPreferences preferences;
    private final SyncTimeStore syncTimes;
    /**
     * new Handler() binds to the Looper of the thread that builds the scheduler. Its monitor also
     * guards dataSparse, the pending flag and deferredSync.
     */
    private final Handler handler;
    @Inject
    Syncer syncer;

    @Inject
    SyncOptimizationFlags syncFlags;

    @Inject
    Provider<SyncAdapter> syncAdapterProvider;

    @Inject
    VersionProvider versionProvider;

    @Inject
    DataManager dataManager;

    @Inject
    DataListenerManager dataListenerManager;

    /**
     * True while at most one device is stored. It is read and written only under the handler
     * monitor.
     */
    private boolean dataSparse = false;

    @Inject
    public SyncScheduler(Context context, UserSharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
        this.syncTimes = new SyncTimeStore();
        handler = new Handler();
    }

    /**
     * Serializes isActiveAccount and setSyncEnabled, both of which change syncability.
     */
    private final Object lock = new Object();
    public boolean isActiveAccount(Account account) {
        synchronized (lock) {
            // Any account whose name differs from the stored active name is set to syncable 0 for
            // this authority. With no active name stored, every account is rejected.
            if (!account.name.equals(getActiveAccountName())) {
                ContentResolver.setIsSyncable(account, getAuthority(), 0);
                return false;
            }
            return true;
        }
    }

    public void start() {
        dataListenerManager.register(this);
        refreshDataState();
        // A delayed request left pending when the process ended is sent at once on start.
        if (preferences.getBoolean(SYNC_REQUEST_PENDING, false)) {
            deferredSync.run();
        }
    }

    private void refreshDataState() {
        // Counts devices on serialExecutor rather than on the caller's thread. Once data is no
        // longer sparse, a pending delayed request is sent right away instead of waiting for the
        // Handler.
        ExecutorUtils.serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (handler) {
                    // Example: 0 or 1 devices makes dataSparse true, while 2 makes it false.
                    dataSparse = dataManager.getDevices().size() <= 1;
                    if (!dataSparse && preferences.getBoolean(SYNC_REQUEST_PENDING, false)) {
                        deferredSync.run();
                    }
                }
            }
        });
    }

    public SyncTimeStore getSyncTimes() {
        return syncTimes;
    }

    /**
     * The public key that purchases are verified with. No key is configured in this version, so
     * no purchase verifies.
     */
    public String getVerificationKey() {
        return null;
    }

    public String getActiveAccountName() {
        return preferences.getString("ch.garsavel.timely.preferences.ACTIVE_ACCOUNT_NAME", null);
    }

    public Account getAccount() {
        String accountName = getActiveAccountName();
        if (accountName == null) {
            return null;
        }

        return new Account(accountName, "com.google");
    }

    public void syncNow() {
        // A user-triggered sync clears the expedited flag, bypasses back-off and marks the device
        // as upgraded.
        syncFlags.setExpedited(false);
        requestSync(true, true, false);
    }

    public void syncExpedited() {
        requestSync(true, true, true);
    }

    public void scheduleSync() {
        // Example: with one device, three calls within a minute leave a single posted callback.
        // removeCallbacks drops the earlier one, so the callback fires 300000 ms (five minutes)
        // after the last call.
        if (isDataSparse()) {
            // With at most one device, delay the sync by five minutes
            synchronized (handler) {
                preferences.edit().putBoolean(SYNC_REQUEST_PENDING, true).apply();
                handler.removeCallbacks(deferredSync);
                handler.postDelayed(deferredSync, 300000L);
            }
        } else {
            deferredSync.run();
        }
    }

    private boolean isDataSparse() {
        synchronized (handler) {
            return dataSparse;
        }
    }

    private void requestSync(boolean bypassBackOff, boolean markUpgradedDevice, boolean expedited) {
        // With no active account, nothing is requested and no time is recorded.
        if (getAccount() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // Only syncNow and syncExpedited set the manual extra. deferredSync and applyBackoff send
        // requests without it.
        if (bypassBackOff || expedited) {
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        }

        if (expedited) {
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        }

        // After an app upgrade following a failed sync, back-off is ignored once. The failure flag
        // is then cleared, so only this one request carries the extra.
        if (versionProvider.isSyncFailedOnPreviousVersion()) {
            Log.i("Timely", "Ignoring back-off after application upgrade.");
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_IGNORE_BACKOFF, true);
            versionProvider.clearSyncFailure();
        }

        if (markUpgradedDevice) {
            syncFlags.markUpgraded();
        }

        // The request time is stored before the request is made, and getAccount is read again for
        // the call.
        syncTimes.saveLastRequest(DateTime.now(DateTimeZone.UTC));
        ContentResolver.requestSync(getAccount(), getAuthority(), bundle);
    }

    private String getAuthority() {
        return context.getResources().getString(R.string.sync_content_authority);
    }

    void setSyncEnabled(boolean enabled) {
        synchronized (lock) {
            Account account = getAccount();
            String authority = getAuthority();
            if (account == null) {
                return;
            }

            // Cancel any running sync before changing syncability
            ContentResolver.cancelSync(account, authority);
            ContentResolver.setIsSyncable(account, authority, enabled ? 1 : 0);
        }
    }

    void setAutoSync(boolean enabled) {
        Account account = getAccount();
        String authority = getAuthority();
        if (account == null) {
            return;
        }
        // Unlike setSyncEnabled, this change does not take the scheduler lock.
        ContentResolver.setSyncAutomatically(account, authority, enabled);
    }

    public void applyBackoff(String hashedAccount, long push_time, String backoff_data) {
        String activeAccountName = getActiveAccountName();
        // Only accept pushes addressed to the active account
        if (activeAccountName == null || hashedAccount == null || !hashedAccount.equals(HashUtils.sha256Hex(EmailNormalizer.normalize(activeAccountName)))) {
            return;
        }

        // The push time and its data are stored as back-off state, then a non-manual request is
        // made without marking the device as upgraded.
        syncFlags.recordExpedite(push_time, backoff_data);
        syncFlags.setExpedited(false);
        requestSync(false, false, false);
    }

    @Override
    public void onChanged(ChangeIds changeIds, DataListener.DataTopic topic) {
        // Every topic except SYNC sets the expedited flag. DATA_EXPEDITE requests a sync
        // immediately, and other topics go through scheduleSync.
        if (topic != DataListener.DataTopic.SYNC) {
            syncFlags.setExpedited(true);
            if (topic == DataListener.DataTopic.DATA_EXPEDITE) {
                syncExpedited();
            } else {
                scheduleSync();
            }
        }

        // Refresh the data state when devices have been added or deleted.
        if (!changeIds.getDeviceInsertIds().isEmpty() || !changeIds.getDeviceDeleteIds().isEmpty()) {
            refreshDataState();
        }
    }

    public void doLocalSync(com.google.api.services.userendpoint.model.ClockUser userData) {
        syncFlags.setExpedited(false);
        // Starts as true, so an IOException from acceptLocalState still leads to a scheduled sync.
        boolean needsSync = true;
        try {
            needsSync = syncer.acceptLocalState(userData);
        } catch (IOException e) {
            Log.e("Timely", "IOException during doLocalSyncWithCachedUser", e);
        }

        if (needsSync) {
            scheduleSync();
        }
    }

    void setActiveAccount(String accountName) {
        preferences.edit().putString("ch.garsavel.timely.preferences.ACTIVE_ACCOUNT_NAME", accountName).apply();
        // Changing the account resets all stored sync times and the in-memory back-off state.
        syncTimes.saveAllTimes();
        syncFlags.reset();
    }

    /**
     * Requests a non-manual sync that marks the device as upgraded, then clears the pending flag.
     * It holds the handler monitor, and because that monitor is reentrant, refreshDataState and
     * scheduleSync can call it while already holding it.
     */
    private Runnable deferredSync = new Runnable() {
        @Override
        public void run() {
            synchronized (handler) {
                requestSync(false, true, false);
                preferences.edit().remove(SYNC_REQUEST_PENDING).apply();
            }
        }
    };
}

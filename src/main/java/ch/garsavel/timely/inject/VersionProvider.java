/*
 * Caches the installed package's PackageInfo and keeps, in shared preferences, the version code on
 * which a sync last failed. Callers can then ask whether that failure happened on the current
 * version or an older one. The constructor registers this object with SyncListenerManager, so a
 * successful sync result erases the stored record whatever version it names.
 */
package ch.garsavel.timely.inject;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ch.garsavel.timely.preference.AllUsersSharedPreferences;
import ch.garsavel.timely.sync.SyncListenerManager;
import ch.garsavel.timely.sync.SyncListener;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Provides the version code for the app as defined in AndroidManifest.xml.  The value is cached
 * so repeated access does not reload the package info from the package manager.
 */
@Singleton
public class VersionProvider implements SyncListener
{
    private static final String SYNC_HAS_FAILED_ON_VERSION_PREFERENCE =
        "ch.awesome.coudclock.inject.VersionProvider.preference.SYNC_HAS_FAILED_ON_VERSION_PREFERENCE";

    /**
     * Guards only the first load of packageInfo; once it is set, reads skip the lock.
     */
    private Object lock = new Object();
    private volatile PackageInfo packageInfo;
    private final AllUsersSharedPreferences preferences;
    private final PackageManager packageManager;
    private final String packageName;

    @Inject public VersionProvider(Context context, SyncListenerManager syncListenerManager, AllUsersSharedPreferences preferences) {
        this.preferences = preferences;
        this.packageManager = context.getPackageManager();
        this.packageName = context.getPackageName();

        syncListenerManager.register(this);
    }

    public int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    private PackageInfo getPackageInfo() {
        // Volatile "double checked locking" idiom. Thread safe as long as packageInfo is volatile.
        PackageInfo packageInfo = this.packageInfo;
        if (packageInfo != null) {
            return packageInfo;
        }

        synchronized (lock) {
            // The second read under the lock means only the first thread to get here calls
            // loadPackageInfo, and later ones reuse its result.
            packageInfo = this.packageInfo;
            if (packageInfo != null) {
                return packageInfo;
            }

            return this.packageInfo = loadPackageInfo();
        }
    }

    private PackageInfo loadPackageInfo() {
        try {
            // Flag 0 asks for no optional details; a missing entry for the app's own package
            // becomes an unchecked exception.
            return packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isSyncFailedOnCurrentVersion()
    {
        // When nothing is stored, the default -1 is compared instead.
        return preferences.getInt(SYNC_HAS_FAILED_ON_VERSION_PREFERENCE, -1) == getVersionCode();
    }

    public boolean isSyncFailedOnPreviousVersion()
    {
        int failedVersion = preferences.getInt(SYNC_HAS_FAILED_ON_VERSION_PREFERENCE, -1);
        // Example: with 41 stored and version 42 running, this returns true; 42 stored returns
        // false; with nothing stored, -1 fails the > 0 test.
        return failedVersion > 0 && failedVersion < getVersionCode();
    }

    public void clearSyncFailure()
    {
        // The record is removed only when it names an older version, so a failure recorded on the
        // current version stays.
        if (isSyncFailedOnPreviousVersion())
        {
            preferences.edit().remove(SYNC_HAS_FAILED_ON_VERSION_PREFERENCE).apply();
        }
    }

    public void markSyncFailed()
    {
        // apply writes asynchronously; onSyncFailed is an empty hook in this class.
        preferences.edit().putInt(SYNC_HAS_FAILED_ON_VERSION_PREFERENCE, getVersionCode()).apply();
        onSyncFailed();
    }

    @Override
    public void onSyncResult(boolean success) {
        // A successful sync clears the record no matter which version it names.
        if (success && preferences.contains(SYNC_HAS_FAILED_ON_VERSION_PREFERENCE)) {
            preferences.edit().remove(SYNC_HAS_FAILED_ON_VERSION_PREFERENCE).apply();
        }
    }

    public void onSyncFailed() { }

    @Override
    public void onSyncDone() { }
}

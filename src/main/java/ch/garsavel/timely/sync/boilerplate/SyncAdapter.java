package ch.garsavel.timely.sync.boilerplate;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import ch.garsavel.timely.inject.VersionProvider;
import ch.garsavel.timely.sync.SyncListenerManager;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.sync.Syncer;
import ch.garsavel.timely.util.CloudSyncAdapter;

import com.google.api.client.http.HttpResponseException;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Define a sync adapter for the app.
 *
 * <p>This class is instantiated in {@link SyncService}, which also binds SyncAdapter to the system.
 *
 * <p>The system calls onPerformSync() via an RPC call through the IBinder object supplied by
 * SyncService.
 */
public class SyncAdapter extends CloudSyncAdapter {

  private final Provider<Syncer> syncerProvider;
  private final SyncListenerManager listenerManager;
  private final VersionProvider versionProvider;
  private final SyncScheduler scheduler;

  @Inject public SyncAdapter(Context context, Provider<Syncer> syncerProvider, SyncListenerManager listenerManager, VersionProvider versionProvider, SyncScheduler scheduler) {
    super(context, scheduler);

    this.syncerProvider = syncerProvider;
    this.listenerManager = listenerManager;
    this.versionProvider = versionProvider;
    this.scheduler = scheduler;
  }

  /**
   * Inactive accounts are skipped. A sync gets up to maxTries attempts and retries only after soft
   * errors. The listener always gets the outcome in the finally block, even if an exception
   * escapes.
   */
  @Override public void performSync(Account account, Bundle extras, String authority, ContentProviderClient provider, final SyncResult syncResult) {
    // Bail out early on inactive accounts.
    if (!scheduler.isActiveAccount(account)) {
      return;
    }

    // Are we forcing?
    boolean force = (extras != null && extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));

    // Are we expedited?
    int maxTries = (extras != null && extras.getBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED)) ? 5 : 2;

    boolean success = false;

    try {
      listenerManager.onSyncDone();

      // Make multiple attempts to sync on soft errors.
      for (int tryNumber = 0; tryNumber < maxTries; tryNumber++) {
        try {
          try {
            // Clearing here means hasError below sees only this attempt's errors.
            syncResult.clear();

            // After a recorded version failure, only manual syncs reach the server. tooManyRetries
            // is a hard error, so the loop stops.
            if (versionProvider.isSyncFailedOnCurrentVersion() && !force) {
              syncResult.tooManyRetries = true;
              throw new IOException("App upgrade required.");
            }

            syncerProvider.get().sync();

            success = true;
          } catch (final HttpResponseException e) {

            // Does the server require an upgrade?
            if (e.getStatusCode() == 409) {
              Log.e("Timely", "App upgrade required.");
              versionProvider.markSyncFailed();
              syncResult.tooManyRetries = true;
            }

            throw e;
          }
        } catch (final IOException e) {
          e.printStackTrace();
          // An IO exception counts as a soft error, which allows another attempt.
          syncResult.stats.numIoExceptions++;
        }

        // The loop continues only after a soft error without success. Success, a hard error or no
        // error at all ends it.
        if (!syncResult.hasHardError() && syncResult.hasError() && !success) {
          if (tryNumber + 1 < maxTries) {
            // Counts retries, not attempts. An expedited sync logs 1/4 through 4/4.
            Log.i("Timely", String.format("Soft error. Retrying %d/%d.", tryNumber + 1, maxTries - 1));
          }
        } else {
          break;
        }
      }
    } finally {
      listenerManager.onSyncResult(success);
    }
  }

}

/*
 * Sync adapter that uploads referrals for the active account and records the outcome in the
 * SyncResult. performSync refuses to run if VersionProvider reports that sync already failed on
 * this app version; otherwise it calls syncReferrals. An HTTP 409 marks the version as failed, so
 * later syncs stop early. Each IOException counts as one I/O error in the stats, and only a run
 * that completes reports success back to VersionProvider.
 */
package ch.garsavel.timely.referral.boilerplate;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import ch.garsavel.timely.inject.VersionProvider;
import ch.garsavel.timely.referral.ReferralSyncer;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.util.CloudSyncAdapter;

import com.google.api.client.http.HttpResponseException;

import java.io.IOException;

import javax.inject.Inject;

public class ReferralAdapter extends CloudSyncAdapter {

    private final ReferralSyncer syncer;
    private final SyncScheduler scheduler;
    private final VersionProvider versionProvider;

    @Inject
    public ReferralAdapter(Context context, ReferralSyncer syncer, SyncScheduler scheduler, VersionProvider versionProvider) {
        super(context, scheduler);
        this.syncer = syncer;
        this.scheduler = scheduler;
        this.versionProvider = versionProvider;
    }

    @Override
    public void performSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // For an account other than the active one nothing runs and syncResult is left unchanged.
        if (scheduler.isActiveAccount(account)) {

            // Stays false on every IOException path, so onSyncResult(true) follows only a normal
            // return from syncReferrals.
            boolean success = false;

            try {
                if (versionProvider.isSyncFailedOnCurrentVersion()) {
                    // tooManyRetries tells the sync framework not to retry; the thrown IOException
                    // then reaches the outer catch and is counted like a network error.
                    syncResult.tooManyRetries = true;
                    throw new IOException("App upgrade required.");
                }

                try {
                    syncer.syncReferrals();
                } catch (HttpResponseException e) {
                    final int responseCode = e.getStatusCode();
                    // 409 signals that the server no longer accepts this app version
                    if (responseCode == 409) {
                        Log.e("Timely", "App upgrade required.");
                        versionProvider.markSyncFailed();
                        syncResult.tooManyRetries = true;
                    }
                    // Rethrown for every status code; HttpResponseException is an IOException, so
                    // the outer catch counts it.
                    throw e;
                }

                success = true;
            } catch (IOException e) {
                syncResult.stats.numIoExceptions++;
                Log.e("Timely", "Error during referral sync.", e);
            }

            if (success) {
                versionProvider.onSyncResult(true);
            }
        }
    }
}

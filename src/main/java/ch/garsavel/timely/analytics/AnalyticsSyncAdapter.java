/*
 * Runs when the platform's sync framework triggers a sync for the accounts registered by
 * Analytics.enablePeriodicSync. On each sync it flushes queued analytics hits, but only when the
 * active network is connected and unmetered.
 */
package ch.garsavel.timely.analytics;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.net.ConnectivityManagerCompat;

import javax.inject.Inject;

public class AnalyticsSyncAdapter extends AbstractThreadedSyncAdapter {

    private final Analytics analytics;

    @Inject
    public AnalyticsSyncAdapter(Context context, Analytics analytics) {
        // true asks the framework to initialize the adapter automatically.
        super(context, true);
        this.analytics = analytics;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // When this is false the hits stay queued on the device until a later sync finds an
        // unmetered network.
        if (isUnmeteredNetworkConnected()) {
            analytics.dispatchHits();
        }
    }

    public boolean isUnmeteredNetworkConnected() {
        final ConnectivityManager cm = (ConnectivityManager)  getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network.
        if (info == null) {
            return false;
        }

        if (!info.isAvailable() || !info.isConnected()) {
            return false;
        }

        // In order to not use data, we consider metered networks disconnected
        if (ConnectivityManagerCompat.isActiveNetworkMetered(cm)) {
            return false;
        }

        // Reached only when an active network exists, is available, is connected and is not
        // metered.
        return true;
    }
}

/*
 * Hands the sync framework the binder of the injected AnalyticsSyncAdapter, so it can start syncs
 * through this service.
 */
package ch.garsavel.timely.analytics.boilerplate;

import android.content.Intent;
import android.os.IBinder;

import ch.garsavel.timely.analytics.AnalyticsSyncAdapter;
import ch.garsavel.timely.services.BaseService;

import javax.inject.Inject;

public class AnalyticsSyncService extends BaseService {

    @Inject
    AnalyticsSyncAdapter syncAdapter;

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}

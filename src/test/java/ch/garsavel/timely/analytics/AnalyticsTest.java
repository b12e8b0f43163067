package ch.garsavel.timely.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;

import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.analytics.boilerplate.AnalyticsSyncService;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Analytics: the app sets up a periodic sync of the analytics authority for the Google account, and
 * the sync adapter behind it hands the hits to Analytics for sending only on an unmetered network.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static final String EMAIL = "analytics.tester@gmail.com";

    @Inject Analytics analytics;

    private final Account account = new Account(EMAIL, "com.google");
    private String authority;

    @Before
    public void logIn() throws Exception {
        TestApp.logIn(EMAIL);
        TestApp.inject(this);
        authority = TestApp.app().getString(R.string.analytics_content_authority);
    }

    @Test
    public void analytics_periodicSyncDispatchesHitsOnWifi() throws Exception {
        // What TimelyApp.onCreate does when the process starts with the account on the device.
        analytics.enablePeriodicSync();
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, authority);
        assertEquals(1, syncs.size());
        assertEquals(13_500, syncs.get(0).period);
        assertTrue(ContentResolver.getSyncAutomatically(account, authority));

        connect(ConnectivityManager.TYPE_WIFI);
        runAnalyticsSync();
        assertEquals(1, ShadowLog.getLogsForTag("GAServiceManager").size());
    }

    @Test
    public void nothingIsDispatchedOnAMeteredNetwork() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE);
        runAnalyticsSync();
        assertTrue(ShadowLog.getLogsForTag("GAServiceManager").isEmpty());
    }

    private static void connect(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * What the sync framework does when the periodic sync is due: binds AnalyticsSyncService,
     * starts the sync on the adapter it returns and waits for the result.
     */
    private void runAnalyticsSync() throws Exception {
        AnalyticsSyncService service = Robolectric.setupService(AnalyticsSyncService.class);
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
        final BlockingQueue<SyncResult> finished = new ArrayBlockingQueue<SyncResult>(1);
        // The sync framework calls from the system's uid; the adapter ignores anyone else.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.add(result);
            }
        }, authority, account, new Bundle());
        SyncResult result = finished.poll(30, TimeUnit.SECONDS);
        assertFalse(String.valueOf(result), result == null || result.hasError());
    }
}

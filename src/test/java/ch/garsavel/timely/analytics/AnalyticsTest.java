package ch.garsavel.timely.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.analytics.boilerplate.AnalyticsSyncService;

import java.util.List;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        SyncResult result = TestApp.runSync(AnalyticsSyncService.class, authority, account, false);
        assertFalse(String.valueOf(result), result == null || result.hasError());
    }
}

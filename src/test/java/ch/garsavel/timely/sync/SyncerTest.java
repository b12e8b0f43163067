package ch.garsavel.timely.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SyncResult;

import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.db.AccountBean;
import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.sync.boilerplate.SyncService;

import com.google.api.client.util.DateTime;
import com.google.api.services.userendpoint.Userendpoint;
import com.google.api.services.userendpoint.model.ClockUser;

import javax.inject.Inject;
import javax.inject.Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sync job on the started app: the sync framework's call into SyncService's adapter, against
 * the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncerTest {
    private static final String ACCOUNT = "Sync.Tester@gmail.com";

    private final Context context = TestApp.app();
    @Inject SyncScheduler syncScheduler;
    @Inject DataManager dataManager;
    @Inject DaoHolder daoHolder;
    @Inject IdGenerator idGenerator;
    @Inject Provider<Userendpoint> endpoints;

    @Before
    public void logIn() throws Exception {
        TestApp.logIn(ACCOUNT);
        TestApp.inject(this);
    }

    @Test
    public void aLocalAndARemoteChangeBothSurviveOneSync() throws Exception {
        AlarmClock.Id first = addAlarm("first");
        runSyncJob();

        // Another device of the account relabels the first alarm on the server ...
        Userendpoint otherDevice = endpoints.get();
        ClockUser user = otherDevice.getUser().execute();
        String baseEtag = user.getClockEtag();
        com.google.api.services.userendpoint.model.AlarmClock remoteAlarm = user.getAlarmClocks().get(0);
        remoteAlarm.setLabel("relabelled elsewhere");
        remoteAlarm.setLastModified(new DateTime(System.currentTimeMillis()));
        remoteAlarm.setSyncedEtag("other-device-etag");
        user.setClockEtag("other-device-push");
        otherDevice.updateUser(user).setOrigin(42L).setBaseEtag(baseEtag).execute();

        // ... while this device adds a second alarm.
        AlarmClock.Id second = addAlarm("second");
        assertEquals(Boolean.TRUE, daoHolder.syncedSettingsDao.load(second.getId()).isInserted());

        // The local change expedites this sync: it skips the fetch, and its push on the old etag is
        // refused (412), so it fetches, merges and pushes again.
        runSyncJob();

        // Here: the remote label came in and the local alarm stays.
        assertEquals("relabelled elsewhere", dataManager.getAlarmClock(first).getLabel());
        assertEquals("second", dataManager.getAlarmClock(second).getLabel());
        // There: both alarms, under a new etag.
        ClockUser merged = otherDevice.getUser().execute();
        assertNotEquals("other-device-push", merged.getClockEtag());
        assertEquals(2, merged.getAlarmClocks().size());
        for (com.google.api.services.userendpoint.model.AlarmClock alarm : merged.getAlarmClocks()) {
            assertEquals(alarm.getId().longValue() == first.getId() ? "relabelled elsewhere" : "second", alarm.getLabel());
        }
        // The pushed alarm is no longer marked for sending.
        assertEquals(Boolean.FALSE, daoHolder.syncedSettingsDao.load(second.getId()).isInserted());

        // With nothing changed since, the next sync sends nothing.
        runSyncJob();
        assertEquals(merged.getClockEtag(), otherDevice.getUser().execute().getClockEtag());
    }

    /**
     * An account row kept from an older version has no sync time yet; its first sync still runs.
     */
    @Test
    public void anAccountWithoutASyncTimeCompletesItsFirstSync() throws Exception {
        AccountBean account = daoHolder.accountDao.load(1L);
        account.setCreated(null);
        daoHolder.accountDao.update(account);
        AlarmClock.Id alarm = addAlarm("first");

        runSyncJob();

        // The alarm reached the server and is no longer marked for sending.
        boolean sent = false;
        for (com.google.api.services.userendpoint.model.AlarmClock remote : endpoints.get().getUser().execute().getAlarmClocks()) {
            sent |= remote.getId().longValue() == alarm.getId();
        }
        assertTrue(sent);
        assertEquals(Boolean.FALSE, daoHolder.syncedSettingsDao.load(alarm.getId()).isInserted());
    }

    private AlarmClock.Id addAlarm(String label) throws Exception {
        AlarmClock.Id id = idGenerator.create(AlarmClock.Id.FACTORY);
        AlarmEditor editor = AlarmEditor.fromId(id, dataManager, dataManager.getSettings()).setLabel(label);
        dataManager.commitDelayed(editor.getClockData(), DataListener.DataTopic.DATA, null, 0).get();
        return id;
    }

    /**
     * What the sync framework does with a requested sync: binds SyncService, starts the sync on the
     * adapter it returns and waits for the result.
     */
    private void runSyncJob() throws Exception {
        SyncResult result = TestApp.runSync(SyncService.class, context.getString(R.string.sync_content_authority),
                syncScheduler.getAccount(), true);
        assertFalse(String.valueOf(result), result == null || result.hasError());
    }
}

/*
 * Before each test, the setup signs in and writes a second device, "Tablet", to the server through
 * the user endpoint, together with an alarm that rings only on that tablet. One sync then brings
 * both into the local data. The setup opens MainActivity and keeps the message saying this device
 * joined the account's alarms. The tests rename and then delete the tablet in Settings' Manage
 * devices dialog, delete this device and expect a sign-out, undo the join and see the alarm
 * reported off here, and turn that off-here warning off. After each test, the activity is torn
 * down and the main looper is idled for about 300 ms.
 */
package ch.garsavel.timely.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SyncResult;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.sync.boilerplate.SyncService;
import ch.garsavel.timely.util.LocallyOffWarningManager;
import ch.garsavel.timely.util.ThemeRegistry;
import ch.garsavel.timely.view.ManageDeviceItem;

import com.google.api.client.util.DateTime;
import com.google.api.services.userendpoint.Userendpoint;
import com.google.api.services.userendpoint.model.ClockUser;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Provider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Manage devices: with a second device on the account, Settings offers "Manage devices", where the
 * user renames and deletes the account's devices.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageDevicesTest {
    /**
     * The tests reuse TABLET and WAKE_UP as the local Device.Id and AlarmClock.Id of the entries
     * the setup writes to the server.
     */
    private static final String EMAIL = "devices.tester@gmail.com";
    private static final long TABLET = 987_654_321L;
    private static final long WAKE_UP = 123_456_789L;

    @Inject DataManager dataManager;
    @Inject LoginManager loginManager;
    @Inject SyncScheduler syncScheduler;
    /**
     * The setup takes an endpoint client from this provider and uses it to write to the account as
     * the tablet.
     */
    @Inject Provider<Userendpoint> endpoints;
    @Inject LocallyOffWarningManager locallyOffWarningManager;

    private ActivityController<MainActivity_> controller;
    private MainActivity_ activity;
    private View deviceAddedMessage;

    @Before
    public void signedInWithATabletOnTheAccount() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn(EMAIL);

        // The account's other device, a tablet with the app, is on the server with an alarm that
        // rings on the tablet; this device's first sync brings both.
        Userendpoint tablet = endpoints.get();
        // The clock etag read here is sent back as the base etag of the update below, which ties
        // that write to the state just read.
        ClockUser user = tablet.getUser().execute();
        String baseEtag = user.getClockEtag();
        DateTime now = new DateTime(System.currentTimeMillis());
        // The device type comes from the app's device_class resource, and the three theme ids come
        // from ThemeRegistry indexes 1, 0 and 2.
        user.setDevices(Arrays.asList(new com.google.api.services.userendpoint.model.Device().setId(TABLET)
                .setName("Tablet").setType(TestApp.app().getResources().getInteger(R.integer.device_class))
                .setClockThemeId(ThemeRegistry.idOf(1)).setAlarmThemeId(ThemeRegistry.idOf(0))
                .setStopwatchThemeId(ThemeRegistry.idOf(2)).setClockStyle(1)
                .setLastModified(now).setSyncedEtag("tablet-etag")));
        // The alarm is on, repeats on none of the seven weekdays and is bound to TABLET only. It
        // is due 20 × 3,600,000 ms = 72,000,000 ms from now, in the machine's default zone.
        user.setAlarmClocks(Arrays.asList(new com.google.api.services.userendpoint.model.AlarmClock().setId(WAKE_UP)
                .setDeviceIds(Arrays.asList(TABLET)).setIsOn(true).setIsOnWeekdays(Collections.nCopies(7, false))
                .setIsSnoozeEnabled(true).setSoundId(1L).setOffsetSeconds(0L).setUsePreAlarm(false)
                .setTimeStamp(new DateTime(System.currentTimeMillis() + 20 * 3600_000L)).setTimeZone(java.util.TimeZone.getDefault().getID())
                .setLabel("Wake up").setVibrate(true).setChallengeId(0L).setSnoozeCount(0)
                .setLastModified(now).setSyncedEtag("alarm-etag")));
        user.setClockEtag("tablet-push");
        user.remove("kind");
        // The update names TABLET as its origin and carries the etag read above as its base.
        tablet.updateUser(user).setOrigin(TABLET).setBaseEtag(baseEtag).execute();
        // The check below expects two devices after this one sync: this device and the tablet.
        runSyncJob();
        assertEquals(2, dataManager.getDevices().size());

        // Opened on the alarms page. The first start after login takes this device up into the
        // account's alarms and says so.
        controller = Robolectric.buildActivity(MainActivity_.class,
                new Intent(TestApp.app(), MainActivity_.class).putExtra("startingPage", -1)).setup();
        activity = controller.get();
        // The message is matched with this device's own name filled in, and the view is kept so
        // the tests can reach its Undo.
        deviceAddedMessage = waitForText(activity.getString(R.string.local_device_added, dataManager.getDefaultDevice().getName()));
    }

    /**
     * The app's background work outlives a test; it is let finish before the next test starts.
     */
    @After
    public void closeTheApp() throws Exception {
        // The activity goes through pause, stop and destroy in lifecycle order before the wait
        // below.
        controller.pause().stop().destroy();
        // The deadline is fixed once, outside the callable. Each poll idles the main looper and
        // succeeds only after 300 ms have passed, so the wait drains queued work for that long
        // instead of waiting on a state.
        final long end = System.currentTimeMillis() + 300;
        TestApp.waitFor("the app to settle", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MainScreen.idle();
                return System.currentTimeMillis() > end;
            }
        });
    }

    @Test
    public void manageDevices_renameTheTabletThenDeleteIt() throws Exception {
        DevicesFragment devicesDialog = openManageDevices();
        final ManageDeviceItem tabletItem = waitForItem(devicesDialog, "Tablet");

        EditText name = (EditText) tabletItem.findViewById(R.id.device_name);
        name.setText("Kitchen tablet");
        // The done action on the field commits the name, and the test then polls DataManager until
        // the new name arrives.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.waitFor("the new name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Kitchen tablet".equals(dataManager.getDevice(new Device.Id(TABLET)).getName());
            }
        });

        tabletItem.findViewById(R.id.delete_icon).performClick();
        // Idling lets the confirmation fragment be committed before the test waits for it.
        MainScreen.idle();
        MainScreen.waitForFragment(activity, ConfirmDeviceDeletionFragment.class).dialogView.getPositiveButton().performClick();
        TestApp.waitFor("the tablet deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll idles the main looper so that the deletion's queued work can run.
                MainScreen.idle();
                return dataManager.getDevice(new Device.Id(TABLET)) == null;
            }
        });
        assertEquals(1, dataManager.getDevices().size());
        // Only this device remains, and it is the current device.
        assertEquals(dataManager.getCurrentDeviceId(), dataManager.getDevices().get(0).getId());
    }

    @Test
    public void deletingThisDeviceSignsOut() throws Exception {
        DevicesFragment devicesDialog = openManageDevices();
        Device self = dataManager.getDefaultDevice();
        // This device's own entry is found by its name, the same way the tablet's is.
        waitForItem(devicesDialog, self.getName()).findViewById(R.id.delete_icon).performClick();
        MainScreen.idle();
        MainScreen.waitForFragment(activity, ConfirmDeviceDeletionFragment.class).dialogView.getPositiveButton().performClick();
        TestApp.waitFor("the sign-out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MainScreen.idle();
                // Deleting the current device is expected to end in a sign-out, which LoginManager
                // reports.
                return !loginManager.isLoggedIn();
            }
        });
    }

    @Test
    public void theNewDeviceJoinsTheAccountsAlarmsUnlessTheUserUndoes() throws Exception {
        final AlarmClock.Id wakeUp = new AlarmClock.Id(WAKE_UP);
        // The lists are compared in order: after the join this device comes first and the tablet
        // second.
        assertEquals(Arrays.asList(dataManager.getCurrentDeviceId(), new Device.Id(TABLET)),
                dataManager.getAlarmClock(wakeUp).getDevices());

        // Undo is looked up from the message's root view, the window the message is shown in.
        MainScreen.click(deviceAddedMessage.getRootView(), activity.getString(R.string.undo));
        // The card now says the alarm is off here.
        waitForText(activity.getString(R.string.locally_off));
        // After the undo, the alarm is bound to the tablet alone again.
        assertEquals(Arrays.asList(new Device.Id(TABLET)), dataManager.getAlarmClock(wakeUp).getDevices());
    }

    @Test
    public void theWarningThatAnAlarmIsOffOnThisDeviceCanBeTurnedOff() throws Exception {
        // Undoing the take-up leaves the tablet's alarm off on this device.
        MainScreen.click(deviceAddedMessage.getRootView(), activity.getString(R.string.undo));
        final View warning = waitForText(activity.getString(R.string.locally_off));
        ((View) warning.getParent()).findViewById(R.id.timezone_info).performClick();
        LocallyOffDialogFragment dialog = MainScreen.waitForFragment(activity, LocallyOffDialogFragment.class);
        dialog.getView().findViewById(R.id.locally_off_checkbox).performClick();
        dialog.dialogView.getPositiveButton().performClick();
        TestApp.waitFor("the warning gone from the card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MainScreen.idle();
                // isShown is false once the view or any of its ancestors is no longer visible.
                return !warning.isShown();
            }
        });
        assertTrue(locallyOffWarningManager.isDismissed());
    }

    /**
     * Overflow menu, "Settings", then "Manage devices", as the user taps them.
     */
    private DevicesFragment openManageDevices() throws Exception {
        MainScreen.overflow(activity, activity.getString(R.string.settings));
        // Settings loads its data in the background first.
        waitForText(activity.getString(R.string.manage_devices));
        MainScreen.click(activity.getWindow().getDecorView(), activity.getString(R.string.manage_devices));
        return MainScreen.waitForFragment(activity, DevicesFragment.class);
    }

    /**
     * A one-element array lets the anonymous callable hand its result out, because it can capture
     * only final locals. Polling covers list items that are bound after the dialog is already
     * shown.
     */
    private static ManageDeviceItem waitForItem(final DevicesFragment dialog, final String name) throws Exception {
        final ManageDeviceItem[] found = new ManageDeviceItem[1];
        TestApp.waitFor("the device " + name + " in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = findItem(dialog.getView(), name);
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static ManageDeviceItem findItem(View view, String name) {
        // Items that have no device bound yet are skipped rather than compared by name.
        if (view instanceof ManageDeviceItem && ((ManageDeviceItem) view).getDevice() != null
                && name.equals(((ManageDeviceItem) view).getDevice().getName())) {
            return (ManageDeviceItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ManageDeviceItem found = findItem(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same array pattern is used here, searching the whole window so that text outside the
     * current fragment is found too.
     */
    private View waitForText(final String text) throws Exception {
        final View[] found = new View[1];
        TestApp.waitFor("\"" + text + "\" on the screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = MainScreen.find(activity.getWindow().getDecorView(), text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * What the sync framework does with a requested sync: binds SyncService, starts the sync on the
     * adapter it returns (calling from the system's uid, as the framework does) and waits.
     */
    private void runSyncJob() throws Exception {
        SyncResult result = TestApp.runSync(SyncService.class, TestApp.app().getString(R.string.sync_content_authority),
                syncScheduler.getAccount(), true);
        // The assertion fails when the result is null or has an error, and its message is the
        // result's string form.
        assertFalse(String.valueOf(result), result == null || result.hasError());
    }
}

/*
 * Tests silence messages sent over UDP on loopback between two devices of one account. Setup signs
 * in and injects, then runs one sync so that the server hands out the account secret. It also
 * reads the broadcast port, fakes Wi-Fi DHCP data for loopback, and registers a listener that
 * records each alarm id the PickupManager reports. The incoming tests raise Wi-Fi and then play
 * the other device: they seal a SilenceMessage with Signer, write it as gzipped JSON, and send it
 * as one datagram, repeating until the id is recorded. The outgoing test binds the port itself and
 * unpacks what the app sends in reverse order.
 */
package ch.garsavel.timely.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.alarm.PickupManager;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.sync.boilerplate.SyncService;

import com.fasterxml.jackson.core.JsonFactory;
import com.google.api.services.userendpoint.Userendpoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.inject.Inject;
import javax.inject.Provider;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * LAN peer messaging between two devices of one account on one Wi-Fi (here: loopback). This device
 * is the app; the other device is played by the test with the app's own message classes, signed
 * with the secret the server gave the account.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastManagerTest {
    private static final String EMAIL = "lan.tester@gmail.com";
    /**
     * Sender id the test plays; it must differ from this device's id, because messages carrying
     * that id are ignored.
     */
    private static final long OTHER_DEVICE = 4242L;

    @Inject BroadcastManager broadcastManager;
    @Inject PickupManager pickupManager;
    @Inject SyncScheduler syncScheduler;
    @Inject DataManager dataManager;
    @Inject IdGenerator idGenerator;
    /**
     * Used once, after the first sync, to fetch the account's secret from the server.
     */
    @Inject Provider<Userendpoint> endpoints;

    private final Context context = TestApp.app();
    /**
     * Copy-on-write because the listener may add ids from the app's receiving thread while the
     * test thread reads the list in waitFor.
     */
    private final List<AlarmClock.Id> pickups = new CopyOnWriteArrayList<AlarmClock.Id>();
    /**
     * Only pickups are recorded; the duration and stop callbacks do nothing.
     */
    private final PickupManager.PickupListener listener = new PickupManager.PickupListener() {
        @Override
        public void onPickupDuration(long durationMillis) {
        }

        @Override
        public void onPickupStopped() {
        }

        @Override
        public void onAlarmPickup(AlarmClock.Id id, DateTime pickedUpAt) {
            pickups.add(id);
        }
    };
    private int port;
    /**
     * The raw secret as decoded from Base64; the fake other device signs with it and the outgoing
     * test decrypts with it.
     */
    private byte[] accountSecret;

    @Before
    public void signInAndSyncOnWifi() throws Exception {
        TestApp.logIn(EMAIL);
        TestApp.inject(this);
        // The first sync brings the account's secret from the server.
        runSyncJob();
        accountSecret = Base64.getDecoder().decode(endpoints.get().getUser().execute().getUserSecret());
        port = context.getResources().getInteger(R.integer.broadcast_port);

        // Wi-Fi on loopback: address 127.0.0.1, netmask 255.0.0.0 (DhcpInfo keeps them little-endian).
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0x000000FF;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // Registered before any test sends, so no pickup can come before the listener is in place.
        pickupManager.register(listener);
    }

    @After
    public void leaveWifi() {
        // Takes Wi-Fi down after every test, including the outgoing test, which never raised it.
        setWifi(false);
    }

    @Test
    public void lanPeerMessaging_silenceFromAnotherDeviceOfTheAccountReachesThePickupManager() throws Exception {
        setWifi(true);
        // Sent from OTHER_DEVICE with the account's own secret, so alarm 77 has to be picked up.
        sendUntilPickedUp(77L, () -> sendFromOtherDevice(EMAIL, OTHER_DEVICE, accountSecret, 77L));
    }

    @Test
    public void messagesFromThisDeviceOrAnotherAccountAreIgnored() throws Exception {
        setWifi(true);
        // This device's own id, used for the message that must be ignored because it seems to come
        // from itself.
        long thisDevice = dataManager.getCurrentDeviceId().getId();
        // Another account signs with its own random 16-byte secret, not the one this account
        // received.
        byte[] otherSecret = new byte[16];
        new SecureRandom().nextBytes(otherSecret);
        // In every round ids 1 and 2 go out before id 3, so by the time 3 is picked up the two
        // invalid messages have already been sent.
        sendUntilPickedUp(3L, () -> {
            sendFromOtherDevice(EMAIL, thisDevice, accountSecret, 1L);
            sendFromOtherDevice("someone.else@gmail.com", OTHER_DEVICE, otherSecret, 2L);
            sendFromOtherDevice(EMAIL, OTHER_DEVICE, accountSecret, 3L);
        });
        // Any recorded id other than 3 fails the test, and the assertion message lists those ids.
        assertEquals(Collections.emptyList(), pickups.stream().filter(id -> id.getId() != 3L).collect(Collectors.toList()));
    }

    /**
     * The app starts listening on its own thread once Wi-Fi is up, and a datagram sent before that
     * is lost, so the other device sends again until this device has the pickup.
     */
    private void sendUntilPickedUp(long alarmId, Sending sending) throws Exception {
        // A one-element array lets the lambda change the next send time; starting at 0 makes the
        // first poll send at once.
        long[] nextSend = {0};
        TestApp.waitFor("the pickup of alarm " + alarmId, () -> {
            if (System.currentTimeMillis() >= nextSend[0]) {
                sending.send();
                // While the wait keeps polling, messages are resent at most every 200 ms.
                nextSend[0] = System.currentTimeMillis() + 200;
            }
            return pickups.contains(new AlarmClock.Id(alarmId));
        });
    }

    /**
     * Like Runnable, but it may throw, so the socket and crypto calls inside the lambdas need no
     * catch.
     */
    private interface Sending {
        void send() throws Exception;
    }

    @Test
    public void theSilenceThisDeviceSendsReachesTheOtherDevice() throws Exception {
        // The commit is awaited through get() so that getAlarmClock below finds the new alarm.
        AlarmClock.Id id = idGenerator.create(AlarmClock.Id.FACTORY);
        dataManager.commitDelayed(AlarmEditor.fromId(id, dataManager, dataManager.getSettings()).getClockData(),
                DataListener.DataTopic.DATA, null, 0).get();
        AlarmClock alarm = dataManager.getAlarmClock(id);

        // The test binds the broadcast port to play the other device; try-with-resources releases
        // the port afterwards.
        try (DatagramSocket otherDevice = new DatagramSocket(port)) {
            // If no datagram arrives, receive fails with a timeout after ten seconds instead of
            // hanging.
            otherDevice.setSoTimeout(10_000);
            broadcastManager.sendAlarmClock(alarm);
            // The buffer holds up to 20,000 bytes; getLength gives the size of the datagram
            // actually received.
            DatagramPacket packet = new DatagramPacket(new byte[20_000], 20_000);
            otherDevice.receive(packet);

            // Reverses the sending path: gunzip, parse the JSON envelope, then decrypt with the
            // account secret.
            SignedEnvelope envelope = SignedEnvelope.fromJson(new JsonFactory().createParser(
                    new GZIPInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()))), true);
            SilenceMessage message = new Signer(() -> accountSecret, new SecureRandom()).decrypt(envelope);
            assertEquals(id.getId(), message.getAlarmId().longValue());
            assertEquals(alarm.getDateTime().getMillis(), message.getTimeStamp().longValue());
            // The address comes back normalized, with the dot in its local part removed.
            assertEquals("lantester@gmail.com", message.getEmail());
            assertEquals(dataManager.getCurrentDeviceId().getId(), message.getOriginDeviceId().longValue());
        }
    }

    /**
     * What the other device sends when its user silences an alarm, built as BroadcastManager builds it.
     */
    private void sendFromOtherDevice(String email, long deviceId, final byte[] secret, long alarmId) throws Exception {
        SilenceMessage message = new SilenceMessage();
        // Normalized the same way the outgoing message's email arrives.
        message.setEmail(ch.garsavel.timely.util.EmailNormalizer.normalize(email));
        message.setOriginDeviceId(deviceId);
        message.setAlarmId(alarmId);
        message.setTimeStamp(System.currentTimeMillis());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Signer seals the message under the given secret, and the envelope is written as JSON
        // through gzip into the byte buffer.
        new Signer(() -> secret, new SecureRandom()).encrypt(message)
                .writeJson(new JsonFactory().createGenerator(new GZIPOutputStream(bytes)));
        // An unbound socket on any free port sends the whole buffer as one datagram to the
        // loopback broadcast port.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), InetAddress.getLoopbackAddress(), port));
        }
    }

    /**
     * What Android broadcasts when Wi-Fi comes up or goes down.
     */
    private void setWifi(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's network info is set before the broadcast, so a receiver that queries
        // ConnectivityManager sees the new state.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI));
        // Runs the queued receivers on the main looper before the caller continues.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * What the sync framework does with a requested sync: binds SyncService, starts the sync on the
     * adapter it returns (calling from the system's uid, as the framework does) and waits.
     */
    private void runSyncJob() throws Exception {
        SyncResult result = TestApp.runSync(SyncService.class, context.getString(R.string.sync_content_authority),
                syncScheduler.getAccount(), true);
        // A null result or a result with errors fails the test, and the message prints the result.
        assertFalse(String.valueOf(result), result == null || result.hasError());
    }
}

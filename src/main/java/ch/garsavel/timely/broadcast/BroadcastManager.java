/*
 * Exchanges signed, gzip-compressed JSON messages with other devices on the same Wi-Fi network
 * over UDP broadcast, on the port from the broadcast_port resource. Receiving starts only through
 * watchConnectivity, which follows Wi-Fi connectivity changes and starts or stops a
 * BroadcastListener task on the executor. Outgoing sync, pickup and silence messages go through
 * sendSignable, which has Signer turn the message into a SignedEnvelope and broadcasts it to the
 * subnet. Incoming packets are parsed once without verification to drop those meant for another
 * account or sent by this device, then parsed again with verification, decrypted and routed to
 * SyncScheduler or PickupManager.
 */
package ch.garsavel.timely.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.PickupManager;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.Clock;
import ch.garsavel.timely.db.DbManager;
import ch.garsavel.timely.http.RateLimiter;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.util.EmailNormalizer;
import ch.garsavel.timely.util.ExecutorUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import dagger.Lazy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BroadcastManager {

    private final Context context;
    private final DbManager dbManager;
    private final Signer signer;
    private final Lazy<SyncScheduler> syncSchedulerLazy;
    private final Executor executor;
    private final Lazy<PickupManager> pickupManagerLazy;
    private final int port;
    /**
     * Guards listenerThread so that starts and stops from the receiver and from watchConnectivity
     * do not interleave. startListening re-enters it through stopListening, which Java's reentrant
     * monitors allow.
     */
    private final Object lock = new Object();
    /**
     * Current listener, or null when not listening; each start replaces it.
     */
    private BroadcastListener listenerThread;

    @Inject public BroadcastManager(Context context, DbManager dbManager, Signer signer, Lazy<SyncScheduler> syncSchedulerLazy, Lazy<PickupManager> pickupManagerLazy) {
        this.context = context;
        this.dbManager = dbManager;
        this.signer = signer;
        this.syncSchedulerLazy = syncSchedulerLazy;
        this.executor = ExecutorUtils.newSerialExecutor("BroadcastListener");
        this.pickupManagerLazy = pickupManagerLazy;

        Resources resources = context.getResources();
        this.port = resources.getInteger(R.integer.broadcast_port);
    }

    public void watchConnectivity() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra defaults to 0, which is TYPE_MOBILE, so broadcasts without a network
                // type are ignored.
                if (intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, 0) == ConnectivityManager.TYPE_WIFI) {
                    updateListening();
                }
            }
        }, filter);

        // Checks the current state right away instead of waiting for a connectivity broadcast.
        updateListening();
    }

    private void updateListening() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo != null && networkInfo.isConnected()) {
            // A connected broadcast restarts the listener even when one is running, because
            // startListening always stops the old one first.
            startListening();
        } else {
            stopListening();
        }
    }

    private void stopListening() {
        synchronized (lock) {
            if (listenerThread != null) {
                Log.i("Timely", "Stopping broadcast listening thread.");
                // Closing the socket makes a blocked receive throw, and the listener then sees
                // stopped and returns.
                listenerThread.stop();
                listenerThread = null;
            }
        }
    }

    private void startListening() {
        synchronized (lock) {
            // Closing the old listener's socket first frees the port for the new listener to bind.
            stopListening();

            Log.i("Timely", "Starting broadcast listening thread.");
            listenerThread = new BroadcastListener();
            executor.execute(listenerThread);
        }
    }

    /**
     * Receivers pass the user data to SyncScheduler.doLocalSync.
     */
    public void sendUserData(com.google.api.services.userendpoint.model.ClockUser userData) {
        SyncMessage syncMessage = new SyncMessage();
        syncMessage.setOriginDeviceId(dbManager.getDeviceIdNumber());
        syncMessage.setServerUser(userData);
        sendSignable(syncMessage);
    }

    /**
     * Only IOException is caught, and it is logged, so callers get no failure signal; a null
     * envelope from Signer sends nothing.
     */
    public void sendSignable(Message message) {
        try {
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            GZIPOutputStream gzipBytesOut = new GZIPOutputStream(bytesOut);
            JsonGenerator generator = new JsonFactory().createGenerator(gzipBytesOut);

            SignedEnvelope encryptedObject = signer.encrypt(message);
            if (encryptedObject != null) {
                // The generator writes into the gzip stream, so the datagram carries compressed
                // JSON.
                encryptedObject.writeJson(generator);
                broadcastBytes(bytesOut.toByteArray());
            }
        } catch(IOException e) {
            Log.e("Timely", "IOException during sendSignable.", e);
        }
    }

    public void sendSyncRequest() {
        SyncScheduler syncScheduler = syncSchedulerLazy.get();

        String activeAccountName = syncScheduler.getActiveAccountName();
        // Nothing is sent without an active account, since receivers filter messages by normalized
        // email.
        if(activeAccountName == null) return;

        PickupMessage pickupMessage = new PickupMessage();
        pickupMessage.setEmail(EmailNormalizer.normalize(activeAccountName));
        pickupMessage.setOriginDeviceId(dbManager.getDeviceIdNumber());
        sendSignable(pickupMessage);
    }

    public void sendAlarmClock(AlarmClock alarmClock) {
        SyncScheduler syncScheduler = syncSchedulerLazy.get();

        String activeAccountName = syncScheduler.getActiveAccountName();
        if(activeAccountName == null) return;

        SilenceMessage alarmMessage = new SilenceMessage();
        alarmMessage.setEmail(EmailNormalizer.normalize(activeAccountName));
        alarmMessage.setOriginDeviceId(dbManager.getDeviceIdNumber());
        alarmMessage.setAlarmId(alarmClock.getId().getId());
        alarmMessage.setTimeStamp(alarmClock.getDateTime().getMillis());
        sendSignable(alarmMessage);
    }

    private void broadcastBytes(byte[] bytes) throws IOException {
        // A new socket for each send, closed in finally even if the send throws.
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setBroadcast(true);

            InetAddress broadcastAddress = computeBroadcastAddress();

            DatagramPacket packet = new DatagramPacket(bytes, bytes.length, broadcastAddress, port);
            socket.send(packet);
        } finally {
            socket.close();
        }
    }

    private InetAddress computeBroadcastAddress() throws IOException {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        if(dhcpInfo == null) {
            // sendSignable catches this, so a missing DHCP state only logs and sends nothing.
            throw new IOException("No DHCP info available.");
        }

        // DhcpInfo stores addresses in little-endian order.
        int broadcastAddress = ((dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask);
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcastAddress >> k * 8) & 0xFF);

        return InetAddress.getByAddress(quads);
    }

    private class BroadcastListener implements Runnable {

        private DatagramSocket socket;
        private boolean stopped = false;

        @Override
        public void run() {

            try {
                // Budget for repeated receive errors: each logged IOException takes one unit, and
                // the loop exits once none is available.
                RateLimiter rateLimitedLogger = new RateLimiter(100, 100, 5000, Clock.SYSTEM);
                // A datagram longer than this buffer is cut off by the socket and then fails to
                // parse.
                byte[] bytes = new byte[20000];
                DatagramPacket packet = new DatagramPacket(bytes, bytes.length);

                // Creating the socket under the listener's monitor, which stop also takes, means a
                // stop that came earlier is seen here and a later stop finds the socket to close.
                synchronized (this) {
                    if(stopped) return;

                    try {
                        socket = new DatagramSocket(port);
                    } catch (SocketException e) {
                        synchronized (this) {
                            if(stopped) return;
                        }

                        Log.e("Timely", "IOException when creating socket.", e);
                        return;
                    }
                }

                while (true) {
                    try {
                        receivePacket(packet);

                        // Read the envelope without verifying it first, to skip messages not meant for this device.
                        GZIPInputStream gzipPreReadBytesIn = new GZIPInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
                        JsonParser jsonParser = new JsonFactory().createParser(gzipPreReadBytesIn);

                        SignedEnvelope preReadEnvelope = SignedEnvelope.fromJson(jsonParser, false);
                        gzipPreReadBytesIn.close();

                        // Dropped when no account is active, when the email does not match, or
                        // when the message came from this device.
                        if (shouldIgnore(preReadEnvelope)) continue;

                        // The first parse consumed its stream, so the packet bytes are parsed
                        // again from the start, this time with verification.
                        GZIPInputStream gzipBytesIn = new GZIPInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
                        JsonParser bytesJsonParser = new JsonFactory().createParser(gzipBytesIn);

                        SignedEnvelope envelope = SignedEnvelope.fromJson(bytesJsonParser, true);
                        gzipBytesIn.close();
                        Message message = signer.decrypt(envelope);

                        if (message instanceof SyncMessage) {
                            handleSyncMessage((SyncMessage) message);
                        } else if (message instanceof PickupMessage) {
                            handlePickupMessage((PickupMessage) message);
                        } else if (message instanceof SilenceMessage) {
                            handleAlarmMessage((SilenceMessage) message);
                        }
                    } catch (JsonParseException e) {
                        Log.e("Timely", "Error parsing message.", e);
                    } catch (Signer.VerificationException e) {
                        Log.e("Timely", "Error verifying message.", e);
                    } catch (IOException e) {
                        // After stop, the IOException comes from the closed socket and ends the
                        // loop without logging.
                        synchronized (this) {
                            if (stopped) return;
                        }

                        Log.e("Timely", "IOException in broadcast listener.", e);
                        // Exits if the socket is unusable or the error budget is spent; otherwise
                        // one unit is taken and the loop goes on.
                        if(!socket.isBound() || socket.isClosed() || rateLimitedLogger.getAvailable() < 1) {
                            return;
                        }

                        rateLimitedLogger.acquire();
                    }
                }
            } finally {
                Log.i("Timely", "Exiting broadcast listening thread.");
            }
        }

        /**
         * Synchronized on the listener itself, the same monitor that run holds while creating the
         * socket.
         */
        public synchronized void stop() {
            if(socket != null ){
                socket.close();
            }
            stopped = true;
        }

        private void receivePacket(DatagramPacket packet) throws IOException {
            // receive shrinks the packet length to the last datagram's size, so it is reset to the
            // whole buffer before each call.
            packet.setData(packet.getData(), 0, packet.getData().length);
            socket.receive(packet);
        }

        private boolean shouldIgnore(SignedEnvelope preReadEnvelope) {
            String activeAccountName = syncSchedulerLazy.get().getActiveAccountName();
            if(activeAccountName == null) return true;

            String normalizedEmail = EmailNormalizer.normalize(activeAccountName);
            return !preReadEnvelope.matchesEmail(normalizedEmail) || preReadEnvelope.matchesOriginDeviceId(dbManager.getDeviceIdNumber());
        }
    }

    /**
     * Runs on the listener's task, so doLocalSync is called on that thread as well.
     */
    private void handleSyncMessage(SyncMessage syncMessage) {
        SyncScheduler syncScheduler = syncSchedulerLazy.get();
        syncScheduler.doLocalSync(syncMessage.getServerUser());
    }

    private void handlePickupMessage(PickupMessage pickupMessage) {
        PickupManager pickupManager = pickupManagerLazy.get();
        pickupManager.onScreenOn(pickupMessage);
    }

    private void handleAlarmMessage(SilenceMessage alarmMessage) {
        // Messages that fail isComplete are dropped before PickupManager is created.
        if(!alarmMessage.isComplete()) return;

        PickupManager pickupManager = pickupManagerLazy.get();
        pickupManager.onAlarmEvent(alarmMessage);
    }
}

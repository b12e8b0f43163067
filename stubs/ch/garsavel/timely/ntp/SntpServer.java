// Stand-in for the public NTP pool server the app asks for the true time (2.android.pool.ntp.org,
// UDP port 123), served on this machine (loopback, a free port) so no request leaves it. It answers
// each SNTP client packet as a server would: mode 4 (server), stratum 1, the client's transmit
// timestamp as originate timestamp, and this machine's clock plus a chosen offset as receive and
// transmit timestamps. With answerOnly(n) it answers the next n packets and lets the rest time out.
// The app reaches it through the system properties debug.timely.ntphost and debug.timely.ntpport.
package ch.garsavel.timely.ntp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SntpServer implements Runnable {

    /** Seconds between 1900-01-01 (NTP's epoch) and 1970-01-01. */
    private static final long NTP_EPOCH_OFFSET = (365L * 70L + 17L) * 24L * 60L * 60L;

    private final DatagramSocket socket;
    private volatile long offsetMillis;
    private volatile int answersLeft = Integer.MAX_VALUE;

    public SntpServer() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    public SntpServer start() {
        Thread thread = new Thread(this, "SntpServer");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() {
        socket.close();
    }

    public String getHost() {
        return socket.getLocalAddress().getHostAddress();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** How far the time this server tells is ahead of this machine's clock. */
    public SntpServer setOffsetMillis(long offsetMillis) {
        this.offsetMillis = offsetMillis;
        return this;
    }

    public SntpServer answerOnly(int packets) {
        answersLeft = packets;
        return this;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if (packet.getLength() < 48 || (buffer[0] & 0x7) != 3 || answersLeft <= 0) {
                    continue;
                }
                answersLeft--;
                long now = System.currentTimeMillis() + offsetMillis;
                // Originate timestamp: the client's transmit timestamp, as sent.
                System.arraycopy(buffer, 40, buffer, 24, 8);
                buffer[0] = (byte) ((buffer[0] & 0x38) | 4);
                buffer[1] = 1;
                writeTimestamp(buffer, 32, now);
                writeTimestamp(buffer, 40, now);
                socket.send(new DatagramPacket(buffer, 48, packet.getSocketAddress()));
            } catch (IOException e) {
                // A closed socket ends the loop; anything else drops that packet.
            }
        }
    }

    private static void writeTimestamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000L + NTP_EPOCH_OFFSET;
        long fraction = (millis % 1000L) * 0x100000000L / 1000L;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}

/*
 * Performs one SNTP exchange over UDP and keeps the result for later reads. requestTime builds a
 * 48-byte client packet with the local wall time in its transmit field and sends it. It reuses the
 * same buffer for the reply, then combines the server's timestamps with the elapsed monotonic time
 * to store an estimated server time at reply and the uptime at reply. The timestamp helpers use
 * read32 and write32 to convert between Java milliseconds since 1970 and NTP's 32.32 fixed-point
 * seconds since 1900. Results live in instance fields, so each successful call overwrites the last
 * one and a failed call leaves them unchanged.
 */
package ch.garsavel.timely.ntpsync;

import android.os.SystemClock;
import android.util.Log;

import ch.garsavel.timely.strings.StringLookup;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {

    /**
     * After a successful request this holds the computed offset plus the estimated local wall time
     * at reply. It is therefore an estimated server time in ms since 1970, not a pure difference.
     */
    private long clockOffset;
    private long responseTime;
    private long roundTripDelay;

    public boolean requestTime(String host, int timeout) {
        boolean isProcessing = false;
        DatagramSocket socket = null;

        try {
            socket = new DatagramSocket();
            // The timeout in ms bounds the receive below, so a silent server ends in an exception
            // that is caught, and the call returns false.
            socket.setSoTimeout(timeout);

            InetAddress address = InetAddress.getByName(host);

            // send request
            byte[] buffer = new byte[48];
            // The port comes from the debug.timely.ntpport lookup, or 123 by default. A
            // non-numeric value makes parseInt throw, and the catch turns that into a false
            // return.
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, Integer.parseInt(StringLookup.SYSTEM_PROPERTIES.getOrDefault("debug.timely.ntpport", "123")));

            // leap indicator 0 | version 3 | mode 3 (client)
            buffer[0] = 0x1B;

            long requestTime = System.currentTimeMillis();
            // The wall time goes into the packet. The elapsedRealtime tick is monotonic and
            // measures the exchange, so a clock change during the request does not distort the
            // round trip.
            long requestTicks = SystemClock.elapsedRealtime();

            writeTimestamp(buffer, 40, requestTime);

            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            // The reply is received into the same buffer and overwrites the request, so the
            // timestamps below are all the server's.
            socket.receive(response);

            long responseTicks = SystemClock.elapsedRealtime();
            long responseAndProcessingTime = responseTicks - requestTicks;
            // The local wall time at reply is derived from the send time plus the monotonic
            // elapsed time, rather than from a second currentTimeMillis read.
            long originateTime = requestTime + responseAndProcessingTime;

            // Offset 24 is the originate field, where the server echoes the transmit timestamp
            // written at offset 40.
            long serverOriginateTime = readTimestampMillis(buffer, 24);
            long receiveTime = readTimestampMillis(buffer, 32);
            long transmitTime = readTimestampMillis(buffer, 40);

            long roundTripTime = (responseAndProcessingTime) - (transmitTime - receiveTime);
            // Example: echoed send 1000, server receive 1100, server transmit 1102, local reply
            // 1010 gives ((1100-1000)+(1102-1010))/2 = (100+92)/2 = 96 ms.
            long clockOffset = ((receiveTime - serverOriginateTime) + (transmitTime - originateTime)) / 2;

            this.roundTripDelay = roundTripTime;
            this.clockOffset = clockOffset + originateTime;
            this.responseTime = responseTicks;

            isProcessing = true;
        } catch (Exception e) {
            // Unknown host, a bad port property, a timeout and any I/O error all end here. The
            // fields then keep whatever the last successful call stored.
            Log.d("SntpClient", "request time failed: " + e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }

        return isProcessing;
    }

    public long getClockOffset() {
        return clockOffset;
    }

    public long getResponseTime() {
        return responseTime;
    }

    private long readTimestampMillis(byte[] buffer, int offset) {
        // NTP_DATE_OFFSET is 25567 days, or 2208988800 s. Example: a seconds word of 2208988801
        // and a fraction word of 0x80000000 give 1000 + 500 = 1500 ms. The fraction is truncated
        // to whole ms.
        long secondsMillis = (read32(buffer, offset) - NTP_DATE_OFFSET) * 1000;
        long fractionMillis = (read32(buffer, offset + 4) * 1000) / 0x100000000L;

        return secondsMillis + fractionMillis;
    }

    private void writeTimestamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000L;
        // The leftover ms are 0 to 999. Scaled into 2^32 units, 500 ms becomes 0x80000000 on the
        // next lines.
        long fraction = millis - seconds * 1000L;

        write32(buffer, offset, seconds + NTP_DATE_OFFSET);
        write32(buffer, offset + 4, (fraction * 0x100000000L / 1000L));

        // the lowest byte of the fraction is random
        buffer[offset + 7] = (byte) (Math.random() * 0xFF);
    }

    /**
     * Reads an unsigned 32 bit big endian number from the given offset in the
     * buffer.
     */
    private long read32(byte[] buffer, int offset) {
        byte b0 = buffer[offset];
        byte b1 = buffer[offset + 1];
        byte b2 = buffer[offset + 2];
        byte b3 = buffer[offset + 3];

        // convert signed bytes to unsigned values
        int i0 = ((b0 & 0x80) == 0x80 ? (b0 & 0x7F) + 0x80 : b0);
        int i1 = ((b1 & 0x80) == 0x80 ? (b1 & 0x7F) + 0x80 : b1);
        int i2 = ((b2 & 0x80) == 0x80 ? (b2 & 0x7F) + 0x80 : b2);
        int i3 = ((b3 & 0x80) == 0x80 ? (b3 & 0x7F) + 0x80 : b3);

        // The shifts are done on long, so a top byte of 0x80 or more yields a positive value up to
        // 0xFFFFFFFF rather than a negative int.
        return ((long) i0 << 24) + ((long) i1 << 16) + ((long) i2 << 8) + (long) i3;
    }

    /**
     * Writes a 32 bit big endian number into the given offset in the buffer.
     */
    private void write32(byte[] buffer, int offset, long value) {
        // Only the low 32 bits of value reach the buffer, because each cast to byte drops the
        // higher bits.
        buffer[offset++] = (byte) (value >> 24);
        buffer[offset++] = (byte) (value >> 16);
        buffer[offset++] = (byte) (value >> 8);
        buffer[offset++] = (byte) (value >> 0);
    }

    /**
     * Number of seconds between Jan 1, 1900 and Jan 1, 1970.
     */
    private static final long NTP_DATE_OFFSET = (365L * 70L + 17L) * 24L * 60L * 60L;
}

/*
 * Keeps a correction between the device clock and NTP time and applies it to DateTime values. sync
 * holds a wakelock and runs syncFromNtp on a background executor. That method takes up to four
 * SNTP samples, trims and averages them, and stores the result as the measured offset, with a
 * baseline of wall time minus uptime. currentOffset extrapolates the applied offset by how far
 * that baseline has moved since, so manual clock changes are absorbed. deferUpdates freezes the
 * applied offset while new measurements keep arriving; commitOffset copies the latest measurement
 * in and resumes direct updates.
 */
package ch.garsavel.timely.ntpsync;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import ch.garsavel.timely.strings.StringLookup;
import ch.garsavel.timely.util.ExecutorUtils;
import ch.garsavel.timely.wakelock.WakelockManager;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;
import org.joda.time.Duration;

@Singleton
public class TimeManager {

    /**
     * NTP requests run here, off the calling thread, because each of the four attempts can block
     * for up to its 1000 ms timeout.
     */
    private final Executor executor = ExecutorUtils.newSerialExecutor("TimeManager");
    private final SntpClient sntpClient = new SntpClient();

    private final Context context;
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, and the
     * wakelock release is posted there.
     */
    private final Handler handler;
    private final WakelockManager wakelockManager;

    private Duration appliedOffset = Duration.ZERO;
    private Duration measuredOffset = Duration.ZERO;
    private long measuredBaseline;
    /**
     * Wall time minus uptime stays nearly constant until the wall clock is set. Both baselines
     * start at the same construction-time value, so the initial zero offset extrapolates against
     * it.
     */
    private long appliedBaseline = measuredBaseline = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    private boolean deferred;

    @Inject
    public TimeManager(Context context, WakelockManager wakelockManager) {
        this.context = context;
        this.handler = new Handler();
        this.deferred = false;
        this.wakelockManager = wakelockManager;
    }

    public void sync() {
        final WakelockManager.WakelockHandle wakelock = wakelockManager.newHandle();
        wakelock.acquire();
        // The release fires after 10 s whether or not the sync has finished; four 1000 ms attempts
        // plus DNS usually fit inside that window.
        handler.postDelayed(new WakelockReleaser(wakelock), 10000L);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Passing true turns on the strict check: the new delta must lie within 2000 ms of
                // the last measured offset, which starts at zero.
                syncFromNtp(true);
            }
        });
    }

    private class WakelockReleaser implements Runnable {

        private final WakelockManager.WakelockHandle wakelock;

        public WakelockReleaser(WakelockManager.WakelockHandle wakelock) {
            this.wakelock = wakelock;
        }

        @Override
        public void run() {
            wakelock.release();
        }
    }

    public DateTime correctInstant(DateTime instantToBeCorrected) {
        // Example: an offset of +1500 ms moves 12:00:00.000 to 12:00:01.500. correctInterval below
        // subtracts the same offset instead.
        return instantToBeCorrected.plus(currentOffset());
    }

    public DateTime correctInterval(DateTime intervalToBeCorrected) {
        return intervalToBeCorrected.minus(currentOffset());
    }

    public synchronized Duration currentOffset() {
        long now = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        // Example: applied offset 2000 ms, then the wall clock is set 500 ms forward, so now -
        // appliedBaseline = 500 and the result is 1500 ms.
        Duration extrapolatedOffset = appliedOffset.minus(now - appliedBaseline);

        if (isPlausible(extrapolatedOffset, false)) {
            return extrapolatedOffset;
        } else {
            // An extrapolated offset of 3 minutes or more is reported as zero, so callers never
            // shift times by a large jump.
            return Duration.ZERO;
        }
    }

    public void syncFromNtp(boolean completeResync) {
        List<Long> offsets = Lists.newArrayList();
        for (int i = 0; i < 4; i++) {
            // Each attempt queries the debug.timely.ntphost lookup, or 2.android.pool.ntp.org by
            // default. Failed attempts add nothing, so the list ends up with 0 to 4 values.
            boolean success = sntpClient.requestTime(StringLookup.SYSTEM_PROPERTIES.getOrDefault("debug.timely.ntphost", "2.android.pool.ntp.org"), 1000);
            if (success) {
                // NTP time at the reply against the system clock, shifted by the uptime values.
                long timeDiff = sntpClient.getClockOffset() -
                        System.currentTimeMillis() +
                        sntpClient.getResponseTime() -
                        SystemClock.elapsedRealtime();
                offsets.add(timeDiff);
            }
        }
        // Sorting puts the extremes at the ends, so averageOffset can drop them when all four
        // samples arrived.
        Collections.sort(offsets);
        Duration tentativeTimeDelta = Duration.millis(averageOffset(offsets));
        boolean isPlausible = isPlausible(tentativeTimeDelta, completeResync);
        // At least three samples are required, so a result built from one or two replies, or from
        // the empty list's 0, is dropped.
        if (isPlausible && offsets.size() > 2) {
            synchronized (this) {
                measuredOffset = tentativeTimeDelta;
                measuredBaseline = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                // While deferred, only the measured pair changes; commitOffset applies it later.
                if (!deferred) {
                    appliedOffset = measuredOffset;
                    appliedBaseline = measuredBaseline;
                }
            }
        } else {
            Log.w("Timely", "Dropping time delta " + tentativeTimeDelta);
        }
    }

    private long averageOffset(List<Long> offsets) {
        int n;
        long totalOffset;
        long iterations = offsets.size();
        // With four samples the smallest and largest are dropped. Example: [-40, 10, 20, 900]
        // gives (10 + 20) / 2 = 15.
        if (iterations == 4) {
            n = 2;
            totalOffset = offsets.get(1) + offsets.get(2);
        } else {
            n = 0;
            totalOffset = 0;
            Iterator<Long> i = offsets.iterator();
            while (i.hasNext()) {
                Long offset = i.next();
                totalOffset += offset;
                n++;
            }
        }

        // Otherwise it is the plain mean, truncated toward zero: [5, 6, 10] gives 21 / 3 = 7. An
        // empty list yields 0 rather than dividing by zero.
        return n == 0 ? 0 : totalOffset / n;
    }

    private boolean isPlausible(Duration offset, boolean strictCheck) {
        long plainOffset = offset.getMillis();
        // Both bounds are exclusive at 180000 ms, so exactly three minutes is rejected.
        if (-1000L * 60 * 3 < plainOffset && plainOffset < 1000L * 60 * 3) {
            if (strictCheck) {
                synchronized (this) {
                    // The lock guards measuredOffset against a concurrent write in syncFromNtp.
                    // Calls from synchronized currentOffset re-enter the same monitor.
                    return Math.abs(plainOffset - measuredOffset.getMillis()) < 2000L;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public synchronized void commitOffset() {
        // != compares Duration references, so the copy runs whenever measuredOffset was replaced
        // after the last apply. Clearing deferred afterwards lets the next sync apply directly
        // again.
        if ( deferred && appliedOffset != measuredOffset ) {
            appliedOffset = measuredOffset;
            appliedBaseline = measuredBaseline;
        }
        deferred = false;
    }

    public synchronized void deferUpdates() {
        deferred = true;
    }

}

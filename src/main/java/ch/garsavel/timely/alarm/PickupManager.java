/*
 * Tracks how long a ringing phone is being handled. Once enabled, a tilt detector and screen-on
 * events feed sample(), which reports the time since the session start to the registered
 * PickupListeners. For sensor samples it also asks the BroadcastManager for a sync. Both outputs
 * are throttled to about one per 1666 ms. A timeout task on the handler fires onPickupStopped once
 * neither a sensor sample nor a screen-on has been seen for over 5000 ms. enable() and disable()
 * must alternate, or they throw.
 */
package ch.garsavel.timely.alarm;

import android.content.Context;
import android.hardware.SensorEvent;
import android.os.Handler;

import ch.garsavel.timely.broadcast.BroadcastManager;
import ch.garsavel.timely.broadcast.PickupMessage;
import ch.garsavel.timely.broadcast.SilenceMessage;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.sensor.TiltDetector;
import ch.garsavel.timely.util.ExecutorUtils;
import ch.garsavel.timely.util.LockedWeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;

@Singleton
public class PickupManager extends LockedWeakRegistry<PickupManager.PickupListener> {
    private BroadcastManager broadcastManager;
    /**
     * Built with the no-argument Handler, so posted tasks (detector samples, screen-on handling,
     * timeouts) run on the looper of the thread that created this object.
     */
    private Handler handler;
    private final MotionDetector detector;

    /**
     * Wall-clock start of the current session; onPickupDuration reports the time elapsed since
     * this value.
     */
    long sessionStartMillis;

    private boolean enabled;

    /**
     * lastSampleMillis moves only on sensor samples, and lastScreenOnMillis only on screen-ons or
     * reset(). The timeout uses the later of the two.
     */
    private long lastSampleMillis;
    private long lastScreenOnMillis;
    /**
     * These two stamps throttle listener updates and sync requests independently of each other.
     */
    private long lastNotifyMillis;
    private long lastBroadcastMillis;

    private final Runnable sampleTask = new Runnable() {
        @Override public void run() {
            sample(true);
        }
    };

    @Inject PickupManager(Context context, BroadcastManager broadcastManager) {
        this.broadcastManager = broadcastManager;
        handler = new Handler();
        detector = new MotionDetector(context);
        resetTimestamps();
        enabled = false;
    }

    private void startSession() {
        sessionStartMillis = System.currentTimeMillis();
    }

    public void endSession() {
        sessionStartMillis = 0l;
    }

    /**
     * Zero means never, so after a reset the next sample passes both throttles and the timeout
     * sees no recent activity.
     */
    private void resetTimestamps() {
        lastBroadcastMillis = lastScreenOnMillis = lastNotifyMillis = lastSampleMillis = 0l;
    }

    public void enable() {
        if (enabled) {
            throw new IllegalStateException("PickupManager already enabled.");
        }

        startSession();
        detector.start();
        enabled = true;
    }

    public void disable() {
        if (!enabled) {
            throw new IllegalStateException("PickupManager already disabled.");
        }

        detector.stop();
        enabled = false;
        resetTimestamps();
        // With the stamps just zeroed, the time since last activity is far above 5000 ms, so this
        // at once tells listeners onPickupStopped and cancels any pending timeout.
        checkTimeout();
    }

    private void scheduleSample() {
        handler.post(sampleTask);
    }

    private void sample(final boolean fromSensor) {
        if (!enabled) {
            return;
        }

        long timeNow = System.currentTimeMillis();

        // Notify.
        if (timeNow - lastNotifyMillis >= 5000 / 3) {
            // 5000 / 3 is integer division, so listeners hear at most once every 1666 ms. For
            // example, samples at 0, 1000 and 1700 ms notify at 0 and 1700 only.
            forEach(new Visitor() {
                @Override public void visit(PickupListener listener) {
                    listener.onPickupDuration(
                            System.currentTimeMillis() - sessionStartMillis);
                }
            });

            // Each notification restarts the 5000 ms timeout, so a steady stream of samples keeps
            // onPickupStopped from firing.
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, 5000);

            lastNotifyMillis = timeNow;
        }

        // Broadcast.
        if (fromSensor && (timeNow - lastBroadcastMillis >= 5000 / 3)) {
            // Only sensor samples trigger a sync request. It is handed to
            // ExecutorUtils.serialExecutor and throttled by its own stamp.
            ExecutorUtils.serialExecutor.execute(new Runnable() {
                @Override public void run() {
                    broadcastManager.sendSyncRequest();
                }
            });
            lastBroadcastMillis = timeNow;
        }

        // Register the time.
        if (fromSensor) {
            lastSampleMillis = timeNow;
        }
    }

    private Runnable timeoutTask = new Runnable() {
        @Override public void run() {
            checkTimeout();
        }
    };

    /**
     * Removing the pending task first keeps a single timeout scheduled. If the last activity is
     * 3200 ms old, the task is reposted for 5000 - 3200 = 1800 ms later. At 5001 ms old, listeners
     * get onPickupStopped and nothing is rescheduled.
     */
    private void checkTimeout() {
        long timeNow = System.currentTimeMillis();
        handler.removeCallbacks(timeoutTask);
        if (timeNow - lastActivityMillis() > 5000) {
            forEach(new Visitor() {
                @Override public void visit(PickupListener listener) {
                    listener.onPickupStopped();
                }
            });
        } else {
            // Check again once the remaining part of the timeout has passed.
            handler.postDelayed(timeoutTask, 5000 - (timeNow - lastActivityMillis()));
        }
    }

    private long lastActivityMillis() {
        return Math.max(lastSampleMillis, lastScreenOnMillis);
    }

    /**
     * Runs a sensor-style sample on the caller's thread, so it counts toward the timeout and may
     * send a sync request.
     */
    public void sampleNow() {
        sample(true);
    }

    /**
     * A user interaction on the ringing screen counts like a screen-on: listeners hear of the
     * pickup and the timeout starts over.
     */
    public void reset() {
        if (!enabled) {
            return;
        }

        lastScreenOnMillis = System.currentTimeMillis();
        sample(false);
    }

    public void onScreenOn(PickupMessage e) {
        handler.post(new Runnable() {
            @Override public void run() {

                // The enabled check sits inside the posted task because the state may change
                // between posting and running.
                if (!enabled) {
                    return;
                }

                lastScreenOnMillis = System.currentTimeMillis();
                sample(false);
            }
        });
    }

    public void onAlarmEvent(SilenceMessage e) {
        // The id and a UTC timestamp are built from the message before posting. This relay is not
        // gated by enabled.
        final AlarmClock.Id alarmId = new AlarmClock.Id(e.getAlarmId());
        final DateTime pickupTime = new DateTime(
                e.getTimeStamp(), org.joda.time.DateTimeZone.UTC);

        handler.post(new Runnable() {
            @Override public void run() {
                forEach(new Visitor() {
                    @Override public void visit(PickupListener listener) {
                        listener.onAlarmPickup(alarmId, pickupTime);
                    }
                });
            }
        });
    }

    /**
     * Compares the current tilt with two baselines that are refreshed in turn about every 2500 ms,
     * each kept about 5000 ms. It schedules a sample when the tilt moves more than 0.22 from
     * either baseline.
     */
    private class MotionDetector extends TiltDetector {

        public float baselineA;
        public float baselineB;

        /**
         * These stamps belong to the detector and shadow the outer lastSampleMillis; they only
         * time baseline refreshes.
         */
        public long lastCheckpointMillis = 0l;
        public long lastSampleMillis = 0l;

        public MotionDetector(Context context) {
            super(context);
        }

        @Override public void onSensorChanged(SensorEvent event) {
            super.onSensorChanged(event);

            long currentTimeMillis = System.currentTimeMillis();

            // After a gap of over 10000 ms, or on the first event after prepare() zeroes the
            // stamps, both baselines take the current tilt and both stamps are set 2500 ms back,
            // so baseline B is refreshed about 2500 ms later.
            if (lastCheckpointMillis < currentTimeMillis - 10000
                    || lastSampleMillis < currentTimeMillis - 10000) {
                baselineA = baselineB = getTiltAngle();
                lastCheckpointMillis = lastSampleMillis = currentTimeMillis - 2500;
            }

            // Trace: refreshing B at time T sets the checkpoint to T - 2500, so A is refreshed at
            // about T + 2500. That refresh sets the sample stamp 2500 ms back, so B comes again at
            // about T + 5000.
            if (lastSampleMillis < currentTimeMillis - 5000) {
                baselineB = getTiltAngle();
                lastCheckpointMillis = currentTimeMillis - 2500;
                lastSampleMillis = currentTimeMillis;
            }

            if (lastCheckpointMillis < currentTimeMillis - 5000) {
                baselineA = getTiltAngle();
                lastCheckpointMillis = currentTimeMillis;
                lastSampleMillis = currentTimeMillis - 2500;
            }

            // A movement resets both baselines to the new tilt, so one motion yields one sample,
            // and it restarts the staggered refresh cycle.
            if (Math.abs(getTiltAngle() - baselineA) > 0.22
                    || Math.abs(getTiltAngle() - baselineB) > 0.22) {
                scheduleSample();
                baselineB = baselineA = getTiltAngle();
                lastSampleMillis = lastCheckpointMillis = currentTimeMillis - 2500;
            }
        }

        @Override protected void prepare() {
            super.prepare();
            lastCheckpointMillis = lastSampleMillis = 0L;
        }
    }

    public static interface PickupListener {
        void onPickupDuration(long durationMillis);

        void onPickupStopped();

        void onAlarmPickup(AlarmClock.Id id, DateTime pickedUpAt);
    }
}

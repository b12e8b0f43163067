package ch.garsavel.timely.time;

import android.content.SharedPreferences;
import android.os.SystemClock;

import ch.garsavel.timely.analytics.Analytics;

/**
 * While running, remaining time is elapsedEnd minus now. While stopped, elapsedStart stands in for
 * now, so the remaining time stays frozen.
 */
public class Timer {
    public interface TimerListener {
        public void onStarted(Timer timer);
        public void onUpdated(Timer timer);
        public void onAdjusted(Timer timer);
        public void onStopped(Timer timer);
    }

    private final TimerListener listener;
    private boolean running;
    private long elapsedStart;
    private long elapsedEnd;
    private Analytics analytics;

    public Timer(TimerListener listener, Analytics analytics) {
        this.listener = listener;
        running = false;
        this.analytics = analytics;
    }

    public void start() {
        if (!running) {
            // Read before running flips, while elapsedStart still holds the frozen value.
            long remaining = getRemainingTime();
            elapsedStart = SystemClock.elapsedRealtime();
            elapsedEnd = elapsedStart + remaining;
            running = true;
            listener.onStarted(this);
            notifyUpdated();
        }
    }

    /**
     * Pauses the timer without resetting it to zero.
     */
    public void pause() {
        if (running) {
            running = false;
            // Freezes the clock, and the clamp keeps the remaining time from going negative.
            elapsedStart = SystemClock.elapsedRealtime();
            if (elapsedEnd < elapsedStart) elapsedEnd = elapsedStart;
            listener.onStopped(this);

            // Round the remaining time to an entire second after pausing
            roundToSecond();
        }
    }

    /**
     * Stops and resets the timer to zero.
     */
    public void reset() {
        // Zero start and end give zero remaining time whether running or not.
        elapsedStart = elapsedEnd = 0;
        if (running) {
            running = false;
            notifyUpdated();
            listener.onStopped(this);
        } else {
            notifyUpdated();
        }
    }

    public void setTimeFromNow(long millis) {
        // Millis count from now when running, or from the frozen point when stopped.
        long now = running ? SystemClock.elapsedRealtime() : elapsedStart;
        elapsedEnd = now + millis;
        notifyUpdated();
    }

    /**
     * If a running timer has already expired, the added time counts from now. Interactive changes
     * report onAdjusted, the others onUpdated.
     */
    private void extendTime(long milliseconds, boolean interactive) {
        // Checks whether timer has expired.
        if (running && elapsedEnd < SystemClock.elapsedRealtime()) {
            // Sets elapsed time start and end to current so
            // when adding time it is added onto the current time.
            elapsedStart = elapsedEnd = SystemClock.elapsedRealtime();
        }
        elapsedEnd += milliseconds;
        if (interactive) {
            notifyAdjusted();
        } else {
            notifyUpdated();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public long getHours() {
        // e.g. 5,430,000 ms remaining gives 1 hour, 30 minutes and 30 seconds from the getters
        // below.
        return getRemainingTime() / (long) (60 * 60 * 1000);
    }

    public int getMinutes() {
        return (int)(getRemainingTime() / (long) (60 * 1000) % 60);
    }

    public int getSeconds() {
        return (int)(this.getRemainingTime() / 1000 % 60);
    }

    public float getFractionalSeconds() {
        return (float) (this.getRemainingTime() / 1000f % 60);
    }

    public float getFractionalMinutes() {
        return (float) (this.getRemainingTime() / (float) (60 * 1000) % 60);
    }

    public long getRemainingTime() {
        long remaining = computeRemaining();

        // An overrun timer reads as zero, so the result stays within 0 to 356,400,000 ms.
        remaining = remaining > 0 ? remaining : 0;

        // Checks remaining time is over 99 hours
        if (remaining >= 356400000) {
            remaining = 356400000;
        }

        return remaining;
    }

    private long computeRemaining() {
        long now = running ? SystemClock.elapsedRealtime() : elapsedStart;
        return elapsedEnd - now;
    }

    /**
     * Keeps the current whole hours and replaces the rest, dropping seconds. e.g. 1 h 20 min 15 s
     * with minutes 45 becomes 1 h 45 min.
     */
    private void setMinutes(int minutes) {
        long remainingHours = getHours();
        long totalTimeInMinutes = remainingHours * 60 + minutes;
        long totalTimeInMillis = totalTimeInMinutes * 60 * 1000;
        setTimeFromNow(totalTimeInMillis);
    }

    /**
     * e.g. an angle of pi/2 is a quarter turn and selects 15 minutes; a full turn gives 60.
     */
    public void setMinutesFromAngle(float angle) {
        // 6.2831855f is a full turn in radians
        int minute = (int)( (float) Math.round(angle / 6.2831855f * 60) );
        setMinutes(minute);
        analytics.markTimerSetPending();
    }

    public void setHoursFromAngle(float angle) {
        // A full turn adds one hour. The amount is relative to the current time, so negative
        // angles subtract.
        float fractionalHour = angle / 6.2831855f * 60 * 60 * 1000;
        extendTime((long)fractionalHour, true);
        // Add an hour when the remaining time fell more than an hour below zero.
        if (computeRemaining() < -3600000) {
            extendTime(3600000, true);
        }
        analytics.markTimerSetPending();
    }

    public void snapToMinute() {
        roundToMinute();
    }

    public void roundToMinute() {
        float remainingTime = getRemainingTime();
        // e.g. 90,400 ms rounds to 2 minutes, 120,000 ms; exact halves round up.
        remainingTime = 60 * Math.round(remainingTime / 60000f) * 1000;
        setTimeFromNow((long) remainingTime);
    }

    public void roundToSecond() {
        float remainingTime = getRemainingTime();
        // e.g. 1,499 ms becomes 1,000 and 1,500 becomes 2,000.
        remainingTime = Math.round(remainingTime / 1000f) * 1000;
        setTimeFromNow((long) remainingTime);
    }

    public void addFifteenSeconds() {
        extendTime(15000, false);
    }

    public void addMinute() {
        extendTime(60000, false);
    }

    public boolean hasSecondsRemaining() {
        return getRemainingTime() >= 1000;
    }

    /**
     * Load the state previously saved by {@link #saveState(android.content.SharedPreferences.Editor)}.
     * @param preferences The preferences to read saved state from.
     * @param suspendTimer Whether to suspend a previously running timer. If true and the timer was
     *                     running it will be paused.
     */
    public void restoreState(SharedPreferences preferences, boolean suspendTimer) {
        running = preferences.getBoolean("Timer.running", false);
        elapsedStart = preferences.getLong("Timer.elapsedStart", 0);
        elapsedEnd = preferences.getLong("Timer.elapsedEnd", 0);

        if (suspendTimer && running) {
            // Uses the remaining time as of the save, so time spent away does not count down.
            long remaining = elapsedEnd - elapsedStart;
            elapsedStart = SystemClock.elapsedRealtime();
            elapsedEnd = elapsedStart + remaining;

            // Only reset running after start/end is corrected.
            running = false;
        }

        // onStarted fires only for a timer that is still running after the suspend step.
        if (running) {
            listener.onStarted(this);
        }
        notifyUpdated();
    }

    /**
     * Saves whether the timer is running and its start and end times, so that
     * {@link #restoreState(android.content.SharedPreferences, boolean)} can load them again. While
     * running, the saved start is the moment of saving.
     */
    public void saveState(SharedPreferences.Editor editor) {
        editor.putBoolean("Timer.running", running);
        editor.putLong("Timer.elapsedStart", running ? SystemClock.elapsedRealtime() : elapsedStart);
        editor.putLong("Timer.elapsedEnd", elapsedEnd);
    }

    private void notifyUpdated() {
        listener.onUpdated(this);
    }

    private void notifyAdjusted() {
        listener.onAdjusted(this);
    }

    public int getMilliseconds() {
        return (int)(getRemainingTime() % 1000);
    }

    public boolean isFinished() {
        // True only while running, so a paused timer at zero does not count as finished.
        return getRemainingTime() <= 0 && isRunning();
    }
}

/*
 * Keeps a stopwatch's time without ticking: each public call first folds the
 * SystemClock.elapsedRealtime time passed since the last baseline into currentTime, but only while
 * running. Laps are stored as the durations between consecutive lap calls, and lastLapTime marks
 * where the current lap began. saveState and restoreState carry all fields through
 * SharedPreferences, with the laps joined into one comma-separated string. The listener hears of
 * every start, stop, reset and lap, and analytics records each reset and lap.
 */
package ch.garsavel.timely.time;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.util.LogHelper;

import com.google.api.client.util.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.List;

public class Stopwatch {
    private final StopwatchListener listener;
    private final Analytics analytics;

    public interface StopwatchListener {
        public void onChanged(Stopwatch stopwatch);
        /**
         * lapTime is the duration of the lap just closed, and lapIndex is its zero-based position
         * in getLaps.
         */
        public void onLap(Stopwatch stopwatch, long lapTime, int lapIndex);
    }

    private boolean running = false;

    /**
     * The current accumulated stopwatch time in milliseconds
     */
    private long currentTime = 0;

    /**
     * The accumulated time at which the last lap was taken.
     */
    private long lastLapTime = 0;

    /**
     * SystemClock.elapsedRealtime value at which currentTime was last brought up to date;
     * updateElapsed measures from here.
     */
    private long elapsedLastUpdate = 0;

    private final List<Long> laps = Lists.newArrayList();

    public Stopwatch(StopwatchListener listener, Analytics analytics) {
        this.listener = listener;
        this.analytics = analytics;
    }

    /**
     * Brings currentTime and the baseline up to the moment of saving, so a restore without
     * suppression counts only time passed after this point.
     */
    public void saveState(SharedPreferences.Editor editor) {
        updateElapsed();
        editor.putBoolean("stopwatch.running", running);
        editor.putLong("stopwatch.currentTime", currentTime);
        editor.putLong("stopwatch.lastLapTime", lastLapTime);
        editor.putLong("stopwatch.elapsedLastUpdate", elapsedLastUpdate);
        editor.putString("stopwatch.laps", joinLaps(laps));
    }

    private String joinLaps(List<Long> laps) {
        return Joiner.on(',').join(laps);
    }

    /**
     * The baseline is set before the fields are read so that the final updateElapsed measures from
     * it: suppressed, it is now and adds nothing; otherwise a running stopwatch gains the time
     * since the save. A missing baseline key also defaults to now.
     */
    public void restoreState(SharedPreferences preferences, boolean suppressElapsed) {
        if (suppressElapsed) {
            // Start elapsed next update will be reset to current elapsed.
            // This "ignores" time passed since the state was saved.
            elapsedLastUpdate = SystemClock.elapsedRealtime();
        } else {
            elapsedLastUpdate = preferences.getLong("stopwatch.elapsedLastUpdate",
                    SystemClock.elapsedRealtime());
        }
        running = preferences.getBoolean("stopwatch.running", false);
        currentTime = preferences.getLong("stopwatch.currentTime", 0);
        lastLapTime = preferences.getLong("stopwatch.lastLapTime", 0);
        parseLaps(laps, preferences.getString("stopwatch.laps", ""));
        updateElapsed();
    }

    /**
     * Always empties target first; an empty string leaves it empty, empty pieces are skipped
     * ("1,,2" gives [1, 2]), and one unparsable piece discards every lap rather than keeping a
     * partial list.
     */
    private void parseLaps(List<Long> target, String lapstring) {
        target.clear();

        if (TextUtils.isEmpty(lapstring)) {
            return;
        }

        try {
            for (String lap: Splitter.on(',').omitEmptyStrings().trimResults().split(lapstring)) {
                target.add(Long.parseLong(lap));
            }
        } catch (NumberFormatException x) {
            LogHelper.logError("Invalid laps string: " + lapstring, x);
            target.clear();
        }
    }

    /**
     * Example: baseline 10,000, now 12,500 and running adds 2,500 to currentTime. The baseline
     * moves to now in every case, so a negative gap or a stopped stopwatch adds nothing yet still
     * re-anchors.
     */
    private void updateElapsed() {
        long nowElapsed = SystemClock.elapsedRealtime();
        long elapsedSince = nowElapsed - elapsedLastUpdate;
        if (running && elapsedSince > 0) {
            currentTime += elapsedSince;
        }
        elapsedLastUpdate += elapsedSince;
    }

    public void start() {
        // Settles the time before running flips, so the time spent stopped is never counted; the
        // second call re-anchors the baseline at the change.
        updateElapsed();
        if (!running) {
            running = true;
            updateElapsed();
            notifyListener();
        }
    }

    public void stop() {
        // Credits the time up to this moment while running is still true, so the last stretch is
        // not lost.
        updateElapsed();
        if (running) {
            running = false;
            updateElapsed();
            notifyListener();
        }
    }

    public void reset() {
        updateElapsed();
        if (running || currentTime != 0 || lastLapTime != 0) {
            // Recorded before the fields are cleared so it sees the final time and whether any lap
            // was taken.
            analytics.trackStopwatchCycle(currentTime, laps.size() > 0);
            running = false;
            currentTime = 0;
            lastLapTime = 0;
            laps.clear();
            updateElapsed();
            notifyListener();
        }
    }

    public void lap() {
        updateElapsed();
        // Example: currentTime 65,000 and lastLapTime 40,000 give a lap of 25,000. Nothing checks
        // running, so a stopped stopwatch also records a lap.
        long lapTime = currentTime - lastLapTime;
        lastLapTime = currentTime;
        laps.add(lapTime);
        notifyListener();
        listener.onLap(this, lapTime, laps.size() - 1);
        analytics.trackStopwatchCycle(currentTime, true);
    }

    public long getCurrentTime() {
        updateElapsed();
        return currentTime;
    }

    public long getLapTime() {
        updateElapsed();
        return currentTime - lastLapTime;
    }

    public boolean isRunning() {
        return running;
    }

    public List<Long> getLaps() {
        // Hands out the internal list itself, so changes made by a caller alter the stored laps.
        return laps;
    }

    private void notifyListener() {
        listener.onChanged(this);
    }
}

/*
 * Singleton that owns one Stopwatch and relays its lap and change events to listeners held in the
 * inherited WeakRegistry. Each change is saved to the user preferences and starts or stops
 * StopWatchService to match whether the stopwatch runs. Saved state is restored lazily on the
 * first getStopWatch call, which also registers for login changes; any login change resets the
 * stopwatch. acquireService and releaseService keep a separate count of holders.
 */
package ch.garsavel.timely.time;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.services.StopWatchService;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.util.WeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StopWatchManager extends WeakRegistry<Stopwatch.StopwatchListener> implements LoginManager.LoginListener {

    @Inject
    UserSharedPreferences userPrefs;

    @Inject
    LoginManager loginManager;

    private final Context context;
    private final Stopwatch stopWatch;
    /**
     * Given to the Stopwatch as its callback; this is the only path by which stopwatch events
     * reach the manager.
     */
    private final Stopwatch.StopwatchListener listener = new Stopwatch.StopwatchListener() {
        @Override
        public void onLap(final Stopwatch stopwatch, final long lapTime, final int lapNumber) {
            forEach(new Visitor() {
                @Override
                public void visit(Stopwatch.StopwatchListener registered) {
                    registered.onLap(stopwatch, lapTime, lapNumber);
                }
            });
        }

        @Override
        public void onChanged(final Stopwatch stopwatch) {
            // The order is save, then sync the service, then notify listeners; saving does nothing
            // until initialize has set preferences.
            StopWatchManager.this.onChanged(stopwatch);
            syncService();

            forEach(new Visitor() {
                @Override
                public void visit(Stopwatch.StopwatchListener registered) {
                    registered.onChanged(stopwatch);
                }
            });
        }
    };
    private SharedPreferences preferences;
    /**
     * new Handler() binds to the looper of the thread that constructs the manager, and login
     * resets run there.
     */
    private final Handler handler = new Handler();
    /**
     * Count of acquireService calls minus releaseService calls; it is separate from whether the
     * stopwatch itself is running.
     */
    private int runningCount = 0;

    @Inject
    public StopWatchManager(Context context, Analytics analytics) {
        this.context = context;
        stopWatch = new Stopwatch(listener, analytics);
    }

    /**
     * Lazy setup. Only the first call, while preferences is still null, restores state and
     * registers for login changes, so the restore flag only counts then.
     */
    private void initialize(boolean restore) {
        if (preferences == null) {
            // Relies on field injection having already set userPrefs and loginManager, which holds
            // once the binding's get has returned.
            preferences = userPrefs;
            stopWatch.restoreState(preferences, restore);
            loginManager.addLoginListener(this);
        }
    }

    private void onChanged(Stopwatch stopwatch) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            stopwatch.saveState(editor);
            editor.apply();
        }
    }

    /**
     * The first call triggers the lazy restore with restore set to false.
     */
    public Stopwatch getStopWatch() {
        initialize(false);
        return stopWatch;
    }

    /**
     * Reports outstanding acquisitions, not stopwatch state.
     */
    public boolean isRunning() {
        return runningCount > 0;
    }

    private void syncService() {
        // Runs after every change, so the service follows the stopwatch's running state rather
        // than the acquire count.
        if (stopWatch.isRunning()) {
            context.startService(new Intent(context, StopWatchService.class));
        } else {
            context.stopService(new Intent(context, StopWatchService.class));
        }
    }

    public void acquireService() {
        // Only the step from 0 to 1 sends an intent; with two acquires the count is 2 and
        // startService has been called once.
        ++runningCount;
        if (runningCount == 1) {
            context.startService(new Intent(context, StopWatchService.class));
        }
    }

    public void releaseService() {
        // Only reaching exactly 0 sends an intent; a release with no matching acquire drives the
        // count to -1 and sends nothing.
        --runningCount;
        if (runningCount == 0) {
            context.startService(new Intent(context, StopWatchService.class));
        }
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn) {
        // The loggedIn flag is ignored, so both login and logout reset the stopwatch; the reset
        // runs later on the handler's thread, not the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopWatch.reset();
            }
        });
    }
}

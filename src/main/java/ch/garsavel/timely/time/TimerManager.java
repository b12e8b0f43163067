/*
 * Singleton that owns one Timer, relays its events to listeners held in the inherited
 * WeakRegistry, and saves its state on every update. Each update re-aims an exact wakeup alarm at
 * the timer's end; that alarm fires TimerBroadcastReceiver, which calls launchAlarmUi to open the
 * alarm activity once per expiry, tracked by timerActivityShown. Start and stop events start or
 * stop TimerService. The state restore happens on the first call to open or getTimer, and any
 * login change resets the timer.
 */
package ch.garsavel.timely.time;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.alarm.TimerAlarmActivity_;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.services.TimerService;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.util.AndroidAlarmManager;
import ch.garsavel.timely.util.WeakRegistry;
import ch.garsavel.timely.wakelock.WakelockManager;
import ch.garsavel.timely.wakelock.WakelockParkinglot;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TimerManager extends WeakRegistry<Timer.TimerListener> implements LoginManager.LoginListener {

    @Inject
    WakelockManager wakelockManager;

    @Inject
    WakelockParkinglot wakelockParkinglot;

    @Inject
    UserSharedPreferences userPrefs;

    @Inject
    LoginManager loginManager;

    private final Context context;
    private final AndroidAlarmManager alarmManager;

    private final Timer timer;
    /**
     * Given to the Timer as its callback; every timer event enters the manager through this
     * listener.
     */
    private final Timer.TimerListener listener = new Timer.TimerListener() {
        @Override
        public void onUpdated(final Timer timer) {
            // The order matters: save, then clear timerActivityShown if time remains, then
            // reschedule. scheduleAlarm reads the flag, so a timer that expired and was then given
            // more time gets a new alarm.
            TimerManager.this.onUpdated(timer);
            if (timer.getRemainingTime() > 0)
                timerActivityShown = false;

            scheduleAlarm();

            forEach(new Visitor() {
                @Override
                public void visit(Timer.TimerListener listener) {
                    listener.onUpdated(timer);
                }
            });
        }

        @Override
        public void onAdjusted(final Timer timer) {
            // Listeners are notified before the flag is cleared; this path neither saves nor
            // reschedules the alarm, which only onUpdated does.
            forEach(new Visitor() {
                @Override
                public void visit(Timer.TimerListener listener) {
                    listener.onAdjusted(timer);
                }
            });

            if (timer.getRemainingTime() > 0)
                timerActivityShown = false;
        }

        @Override
        public void onStarted(final Timer timer) {
            // Start and stop events keep TimerService in line with whether the timer is running.
            syncService();
            forEach(new Visitor() {
                @Override
                public void visit(Timer.TimerListener listener) {
                    listener.onStarted(timer);
                }
            });
        }

        @Override
        public void onStopped(final Timer timer) {
            syncService();
            forEach(new Visitor() {
                @Override
                public void visit(Timer.TimerListener listener) {
                    listener.onStopped(timer);
                }
            });
        }
    };
    private SharedPreferences preferences;
    private final Handler handler = new Handler();
    /**
     * Count of acquireService calls minus releaseService calls; launchAlarmUi reads it to mark the
     * UI as visible.
     */
    private int runningCount = 0;

    /**
     * Set once the alarm activity has been launched and cleared only when an update or adjustment
     * reports remaining time above zero; while set, no alarm is scheduled and the UI is not
     * launched again.
     */
    boolean timerActivityShown = false;

    @Inject
    public TimerManager(Context context, AndroidAlarmManager alarmManager, Analytics analytics) {
        this.context = context;
        this.alarmManager = alarmManager;
        timer = new Timer(listener, analytics);
    }

    public void open() {
        // Whichever of open and getTimer runs first decides the restore flag; open passes true and
        // getTimer passes false.
        initialize(true);
    }

    /**
     * Lazy setup; only the first call, while preferences is still null, restores state and
     * registers for login changes.
     */
    private void initialize(boolean restore) {
        if (preferences == null) {
            preferences = userPrefs;
            timer.restoreState(preferences, restore);
            loginManager.addLoginListener(this);
        }
    }

    private void onUpdated(Timer updated) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            updated.saveState(editor);
            editor.apply();
        }
    }

    public Timer getTimer() {
        initialize(false);
        return timer;
    }

    public boolean isRunning() {
        return runningCount > 0;
    }

    private void syncService() {
        if (timer.isRunning()) {
            context.startService(new Intent(context, TimerService.class));
        } else {
            context.stopService(new Intent(context, TimerService.class));
        }
    }

    /**
     * The same receiver intent and request code 0 yield a matching PendingIntent each time, so
     * setExact replaces the earlier alarm and cancel removes it. With 90000 ms remaining, the
     * alarm fires 90 seconds after now on the elapsed-realtime clock, which keeps counting during
     * sleep and wakes the device.
     */
    private void scheduleAlarm() {
        Intent intent = new Intent(context, TimerBroadcastReceiver.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        assert pendingIntent != null;
        if (timer.isRunning() && !timerActivityShown) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + timer.getRemainingTime(), pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    void launchAlarmUi() {
        // The same guard as in scheduleAlarm, so an alarm that fires late cannot open the screen
        // twice.
        if (timer.isRunning() && !timerActivityShown) {

            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // The wakelock ticket goes with the intent, so the activity can find the lock that the
            // parking lot holds.
            WakelockParkinglot.Ticket ticket = wakelockParkinglot.issueTicket();

            Intent intent = createAlarmIntent(false);
            // This checks the acquire count, not the timer; when any holder has acquired the
            // service, the activity is told the UI is visible.
            if (isRunning()) {
                intent.putExtra("extras.EXTRA_UI_VISIBLE", true);
            }
            intent.putExtra("ch.garsavel.timely.extras.wakeLockTicket", ticket);
            context.startActivity(intent);
            timerActivityShown = true;
        }
    }

    /**
     * Opens the main screen at page 1, subpage 1. When ringTimer is true, it adds flags that let
     * the intent start from outside an activity and reuse an instance already on top, plus an
     * action extra that asks for the timer to ring.
     */
    public Intent createMainIntent(boolean ringTimer) {
        Intent intent = new Intent(context, MainActivity_.class);
        intent.putExtra("startingPage", 1);
        intent.putExtra("startingSubPage", 1);

        if (ringTimer) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("ch.garsavel.timely.extras.ACTION", "ch.garsavel.timely.arguments.ringTimer");
        }

        // Use the intent's own URI as its data so that it is distinct from other intents
        intent.setData(Uri.parse(intent.toUri(0)));
        return intent;
    }

    public Intent createAlarmIntent(boolean subActivity) {
        Intent intent = new Intent(context, TimerAlarmActivity_.class);
        // launchAlarmUi passes false, which adds FLAG_ACTIVITY_NO_USER_ACTION; a sub-activity
        // launch leaves that flag out.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (subActivity ? 0 : Intent.FLAG_ACTIVITY_NO_USER_ACTION));
        // Setting the intent's own URI as its data makes each intent distinct, as in
        // createMainIntent.
        intent.setData(Uri.parse(intent.toUri(0)));
        return intent;
    }

    public void acquireService() {
        // Only the step from 0 to 1 starts TimerService; later acquires just raise the count.
        ++runningCount;
        if (runningCount == 1) {
            context.startService(new Intent(context, TimerService.class));
        }
    }

    public void releaseService() {
        // Only reaching exactly 0 sends an intent; an unmatched release makes the count negative
        // and sends nothing.
        --runningCount;
        if (runningCount == 0) {
            context.startService(new Intent(context, TimerService.class));
        }
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn) {
        // The timer is reset on both login and logout; the reset is posted to the handler, which
        // is bound to the looper of the thread that built the manager.
        handler.post(new Runnable() {
            @Override
            public void run() {
                timer.reset();
            }
        });
    }
}

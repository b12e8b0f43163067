/*
 * Runs the ringing phase of an alarm screen. handleIntent claims a parked wakelock handle, wakes
 * and unlocks the activity window, starts the looping ringtone and the pulsing digits, and
 * subscribes to timer events. Every timer callback checks the timer. Once the timer is no longer
 * finished, stop tears the ringing down: it defers unregistering, stops sound and animation,
 * clears the window flags and releases the wakelock handle. destroy runs stop and then frees the
 * media player, so it must be the last call.
 */
package ch.garsavel.timely.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.view.WindowManager;

import ch.garsavel.timely.time.Timer;
import ch.garsavel.timely.time.TimerManager;
import ch.garsavel.timely.view.StopWatchClockView;
import ch.garsavel.timely.wakelock.WakelockManager;
import ch.garsavel.timely.wakelock.WakelockParkinglot;

public class AlarmController implements Timer.TimerListener {
    private Activity activity;
    private StopWatchClockView clockView;
    private PulseAnimator animator;
    /**
     * Set by startAnimation and cleared by stopAnimation, so the sound and animation teardown runs
     * only once per ring.
     */
    private boolean wakeLockHeld;
    private final WakelockParkinglot parkinglot;
    /**
     * The handle claimed from the parking lot; setWakelock releases the previous one before
     * replacing it.
     */
    private WakelockManager.WakelockHandle wakelockToken;
    private TimerManager timerManager;
    /**
     * True from handleIntent until stop; it guards the deferred unregister and the clearing of the
     * window flags.
     */
    private boolean ringing;
    private RingtonePlayer player;

    public AlarmController(Activity activity, StopWatchClockView clockView, WakelockParkinglot parkinglot, TimerManager timerManager, RingtoneRegistry ringtoneRegistry) {
        this.activity = activity;
        this.clockView = clockView;
        this.parkinglot = parkinglot;
        this.timerManager = timerManager;
        // The beep ringtone is the player's fallback, used when a source set through setSource
        // fails to load.
        this.player = new RingtonePlayer(activity.getApplicationContext(), ringtoneRegistry.getRingtone(RingtoneRegistry.getBeepRingtoneId()));
    }

    public void handleIntent(Intent intent) {
        this.ringing = true;

        //Register a listener for timer events
        this.timerManager.register(this);
        // The ticket arrives as an intent extra; claiming it hands this controller the wakelock
        // handle parked under it.
        WakelockParkinglot.Ticket ticket = intent.getParcelableExtra("ch.garsavel.timely.extras.wakeLockTicket");
        setWakelock(parkinglot.claim(ticket));

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on; releasing it right away leaves
        // the window flags above to keep it on.
        PowerManager.WakeLock wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Timely");
        wakeLock.acquire();
        wakeLock.release();

        startAnimation();
        // If the timer is not in its finished state at this point, the ringing is stopped right
        // away.
        handleTimerState(timerManager.getTimer());
    }

    private void setWakelock(WakelockManager.WakelockHandle handle) {
        if (this.wakelockToken != null) {
            this.wakelockToken.release();
        }

        this.wakelockToken = handle;
    }

    public void stop() {
        if (ringing) {
            //Unregister the timer listener asynchronously
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    timerManager.unregister(AlarmController.this);
                }
            });

            ringing = false;

            stopAnimation();

            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // Runs even when not ringing, so every stop releases any held wakelock handle.
        setWakelock(null);
    }

    private void startAnimation() {

        this.wakeLockHeld = true;

        clockView.setDigitsVisible(true);
        player.play();

        // The previous animator is stopped so two pulse loops never post to the same view.
        if (animator != null) {
            animator.stop();
        }
        animator = new PulseAnimator(new Handler(), clockView);
        animator.run();
    }

    private void stopAnimation() {
        if (wakeLockHeld) {

            if (animator != null) {
                animator.stop();
            }

            player.pause();

            clockView.setDigitsVisible(false);
            clockView.updateColors();
            clockView.invalidate();

            wakeLockHeld = false;
        }
    }

    public void destroy() {
        stop();

        // After release the player cannot play again, which is why destroy must come last.
        player.release();
    }

    @Override
    public void onUpdated(Timer timer) {
        handleTimerState(timer);
    }

    @Override
    public void onAdjusted(Timer timer) {
        handleTimerState(timer);
    }

    @Override
    public void onStarted(Timer timer) {
        handleTimerState(timer);
    }

    @Override
    public void onStopped(Timer timer) {
        handleTimerState(timer);
    }

    /**
     * Every timer event lands here; the ringing ends as soon as the timer leaves its finished
     * state.
     */
    private void handleTimerState(Timer timer) {
        if (!timer.isFinished()) {
            stop();
        }
    }

    public void setSource(Uri soundUri, Context context) {
        // A null URI makes the player silent instead of loading a sound.
        player.setSource(soundUri, context);
    }
}

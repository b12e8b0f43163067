/*
 * Shows the timer's time-up screen. It plays the configured timer ringtone through an
 * AlarmController and closes as soon as the timer is no longer finished, whether the user stops it
 * here, another component resets it, or the user leaves. It registers as a timer listener only
 * when the timer is finished at setup. It unregisters in onDestroy and, while the timer is still
 * finished, on back or on leaving.
 */
package ch.garsavel.timely.alarm;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import ch.garsavel.timely.activity.BackgroundActivity;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.sound.OwnSoundManager;
import ch.garsavel.timely.theme.ThemeCache;
import ch.garsavel.timely.time.Timer;
import ch.garsavel.timely.time.TimerManager;
import ch.garsavel.timely.view.StartStopImageButton;
import ch.garsavel.timely.view.StopWatchClockView;
import ch.garsavel.timely.view.TimerFragmentView;
import ch.garsavel.timely.wakelock.WakelockParkinglot;

import javax.inject.Inject;

public class TimerAlarmActivity extends BackgroundActivity implements Timer.TimerListener {

    protected Button secondaryButton;
    protected ImageButton dismissButton;
    StartStopImageButton startStopButton;
    protected StopWatchClockView clockView;
    protected TimerFragmentView fragmentView;

    @Inject RingtoneRegistry ringtoneRegistry;
    @Inject DataManager dataManager;
    @Inject WakelockParkinglot wakelockParkinglot;
    @Inject TimerManager timerManager;
    @Inject protected ThemeCache themeCache;
    @Inject OwnSoundManager ownSoundManager;

    private AlarmController alarmPlayer;

    /**
     * Read from the launch intent; when true, finish() suppresses the exit transition.
     */
    private boolean uiVisible;

    @Override protected void setUpContent() {
        Intent intent = getIntent();

        if (intent != null) {
            uiVisible = intent.getBooleanExtra("extras.EXTRA_UI_VISIBLE", false);
        }

        getBackgroundView().onPageState(false, 2);

        dismissButton.setVisibility(View.INVISIBLE);
        secondaryButton.setVisibility(View.INVISIBLE);
        // Built before the finished check below, so alarmPlayer is non-null in onDestroy even when
        // the activity finishes early.
        alarmPlayer = new AlarmController(this, clockView, wakelockParkinglot,
                timerManager, ringtoneRegistry);

        startStopButton.showStopState();

        // The reset comes first, so the timer is no longer finished by the time this screen
        // closes.
        fragmentView.setStopTimeUpAlarmListener(new Runnable() {
            @Override public void run() {
                timerManager.getTimer().reset();
                alarmPlayer.stop();
                finish();
            }
        });

        fragmentView.setColorSampler(sampler);
        clockView.setRunning(true);
        clockView.setState(StopWatchClockView.ClockMode.TIMER);
        clockView.updateTime(0, 0, 0, 0, 0);
        clockView.updateSweep(0.0f, 0.0f);

        // A timer that is no longer finished means there is nothing to ring, so the screen closes
        // without registering or playing.
        if (!timerManager.getTimer().isFinished()) {
            finish();
            return;
        }

        timerManager.register(this);
        playTimerRingtone();
    }

    void playTimerRingtone() {
        long ringtoneId = dataManager.getSettings().getTimerRingtoneId();
        // An unknown id with no usable own sound falls back to the beep, id 29, not to the general
        // default ringtone.
        RingtoneRegistry.Ringtone ringtone = ringtoneRegistry.resolveRingtoneOrDefault(dataManager,
                ownSoundManager, ringtoneId);
        startPlayback(ringtone.getUri());
    }

    void startPlayback(Uri uri) {
        // The source is set before the starting intent is handed to the controller.
        alarmPlayer.setSource(uri, this);
        alarmPlayer.handleIntent(getIntent());
    }

    @Override protected void onDestroy() {
        alarmPlayer.destroy();
        timerManager.unregister(this);
        super.onDestroy();
    }

    @Override public void onUpdated(Timer timer) {
        finishIfStopped(timer);
    }

    @Override public void onAdjusted(Timer timer) {
        finishIfStopped(timer);
    }

    @Override public void onStarted(Timer timer) {
        finishIfStopped(timer);
    }

    @Override public void onStopped(Timer timer) {
        finishIfStopped(timer);
    }

    /**
     * Shared by every timer callback: any event that leaves the timer unfinished, such as a reset
     * elsewhere, closes this screen.
     */
    private void finishIfStopped(Timer timer) {
        if (!timer.isFinished()) {
            finish();
        }
    }

    @Override public void finish() {
        super.finish();

        if (uiVisible) {
            // Zero for both enter and exit animations makes the screen vanish without a
            // transition.
            overridePendingTransition(0, 0);
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();

        // Leaving while the alarm is still due dismisses it by resetting the timer, and
        // unregisters this listener before onDestroy does.
        if (timerManager.getTimer().isFinished()) {
            timerManager.getTimer().reset();
            timerManager.unregister(this);
        }
    }

    @Override protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // The same dismissal as onBackPressed, for when the user navigates away, for example with
        // the home button.
        if (timerManager.getTimer().isFinished()) {
            timerManager.getTimer().reset();
            timerManager.unregister(this);
        }
    }
}

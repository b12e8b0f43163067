/*
 * Shows a countdown timer on a clock view and keeps the view in step with the Timer held by an
 * injected TimerManager. updateVisibility, reached once the subclass has bound the view fields,
 * fetches the timer, registers TimerUpdater as its listener and attaches the activity's color
 * sampler. TimerUpdater repaints the clock and calls refresh, then posts itself again on the next
 * animation frame while the fragment is active and the timer runs; start and adjust events restart
 * that loop. ClickHandler toggles running, the animating flag blocks a second reset while one
 * plays, and settingTime pauses sweep updates during the add-time animation.
 */
package ch.garsavel.timely.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import ch.garsavel.timely.alarm.PulseAnimator;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.time.TimeUtils;
import ch.garsavel.timely.time.TimerManager;
import ch.garsavel.timely.time.Timer;
import ch.garsavel.timely.util.BackgroundProvider;
import ch.garsavel.timely.view.StartStopImageButton;
import ch.garsavel.timely.view.StopWatchClockView;
import ch.garsavel.timely.view.TimerFragmentView;
import ch.garsavel.timely.wakelock.WakelockParkinglot;

import javax.inject.Inject;

public class TimerFragment
    extends BaseFragment
{

    /**
     * Non-null exactly while the time-up pulse plays; updateAlarm creates and clears it.
     */
    private PulseAnimator alarmAnimation;
    private ColorLookup colorSampler;

    /**
     * The time updater.
     */
    private TimerUpdater timerUpdater;

    /**
     * The click handler.
     */
    private ClickHandler clickHandler;

    /**
     * The current timer.
     */
    private Timer timer;

    /**
     * The plus fifteen second button.
     */
    Button plusButton;

    /**
     * The reset button.
     */
    ImageButton resetButton;

    /**
     * The start stop button.
     */
    StartStopImageButton startStopButton;

    /**
     * The clock view.
     */
    StopWatchClockView clockView;

    /**
     * The root view.
     */
    private TimerFragmentView timerView;

    /**
     * Set while the reset animation runs, so further onStartStopClick calls return without
     * starting another one.
     */
    private boolean animating;

    /**
     * True if the timer is setting the time.
     */
    private boolean settingTime;

    /**
     * The localized shorthand for seconds.
     */
    private String secondShorthand;

    @Inject
    TimerManager timerManager;

    @Inject
    WakelockParkinglot wakelockParkinglot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the TimerFragmentView root is returned as the fragment view,
        // and the subclass finds child views inside it.
        timerView = ((TimerFragmentView) inflater.inflate(ch.garsavel.timely.R.layout.timer_fragment, null));
        animating = false;
        // TimerUpdater and ClickHandler are inner classes that read timer and clockView each time
        // they run, not when they are created, so they can exist before updateVisibility sets
        // those fields.
        timerUpdater = new TimerUpdater();
        clickHandler = new ClickHandler();
        timerView.setClickHandler(clickHandler);
        timerView.setEndOfGlowListener(new Runnable() {


            /**
             * When the glow finishes fading we can update any controls.
             */
            @Override
            public void run() {
                updateControls();
            }

        }
        );
        timerView.setStopTimeUpAlarmListener(new Runnable() {


            @Override
            public void run() {
                // Only a finished timer is reset; a running or paused one is left as it is.
                if (timer.isFinished()) {
                    timer.reset();
                }
            }

        }
        );
        android.support.v4.app.FragmentActivity activity = getActivity();
        assert (activity!= null);
        // Used to build the plus button label, so a shorthand of "s" gives "+15s".
        secondShorthand = getResources().getString(ch.garsavel.timely.R.string.stop_watch_second_shorthand);
        return timerView;
    }

    /**
     * Binds the timer to the views and the background colors.
     */
    public void updateVisibility() {
        // Precondition: clockView, resetButton, startStopButton and plusButton must already be
        // bound, as they are when TimerFragment_.initViews calls this.
        timer = timerManager.getTimer();
        // Registering passes the timer's start and adjust events to TimerUpdater, which restarts
        // the frame loop on them; onDestroy unregisters it.
        timerManager.register(timerUpdater);
        clockView.setState(StopWatchClockView.ClockMode.TIMER);
        clockView.setTimer(timer);
        resetButton.setImageResource(ch.garsavel.timely.R.drawable.stop_watch_action_reset);
        startStopButton.setRunning(false);
        startStopButton.applyReleasedAlpha();
        plusButton.setText(("+15"+ secondShorthand));
        android.support.v4.app.FragmentActivity activity = getActivity();
        // The activity has to implement BackgroundProvider, or this throws after the timer and
        // controls above are already set up.
        if (activity instanceof BackgroundProvider) {
            colorSampler = ((BackgroundProvider) activity).getBackgroundController();
            timerView.setColorSampler(colorSampler);
            // Paints the current time at once instead of waiting for a timer event.
            timerUpdater.run();
        } else {
            throw new RuntimeException("Unexpected activity.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with releaseService in onPause().
        timerManager.acquireService();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases what onResume acquired, so each resume and pause pair stays balanced.
        timerManager.releaseService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops timer events from reaching this fragment's updater after it is destroyed.
        timerManager.unregister(timerUpdater);
    }

    /**
     * Updates the alarm animation.
     */
    private void updateAlarm() {
        // The null checks make repeated calls harmless: while the timer stays finished, only one
        // PulseAnimator is created however many frames call refresh, and it is torn down once, on
        // the first call after the timer leaves the finished state.
        if (timer.isFinished()&&(alarmAnimation == null)) {
            clockView.setDigitsVisible(true);
            alarmAnimation = new PulseAnimator(new Handler(), clockView);
            alarmAnimation.run();
        } else {
            if ((!timer.isFinished())&&(alarmAnimation!= null)) {
                alarmAnimation.stop();
                // Hiding the digits, recoloring and invalidating return the clock to its normal
                // look after the pulse.
                clockView.setDigitsVisible(false);
                clockView.updateColors();
                clockView.invalidate();
                alarmAnimation = null;
            }
        }
    }

    /**
     * Resets the timer, animating the clock back to zero.
     */
    public void onStartStopClick() {
        // A finished timer is reset at once, with no animation.
        if (timer.isFinished()) {
            timer.reset();
            return;
        }
        if (animating) {
            return;
        }
        animating = true;
        // Passes the current minutes and seconds as fractions of 60, so 5 minutes 30 seconds gives
        // about 0.0833 and 0.5. The timer is reset only when the animation's callback runs, and
        // that callback also clears animating.
        clockView.animateReset((float) timer.getMinutes() / 60f, (float) timer.getSeconds() / 60f,
            new Runnable() {


                @Override
                public void run() {
                    timer.reset();
                    animating = false;
                }

            }
        );
        // Fades the start/stop button out over 500 ms while the clock winds back.
        startStopButton.fadeOut(500);
    }

    /**
     * Adds fifteen seconds and animates the clock.
     */
    public void animateSetTime() {
        settingTime = (true);
        // Start positions are read before addFifteenSeconds and end positions after it, so the
        // animation sweeps from the old time to the new one; a seconds value of 45 gives 0.75.
        float startMinute = (float) timer.getFractionalMinutes() / 60f;
        float startSeconds = (float) timer.getFractionalSeconds() / 60f;
        clockView.setMakeSetTimeAnimation(true);
        timer.addFifteenSeconds();
        float endMinute = (float) timer.getFractionalMinutes() / 60f;
        float endSeconds = (float) timer.getFractionalSeconds() / 60f;
        clockView.animateToEnd(startMinute, endMinute, startSeconds, endSeconds, new Runnable() {


            @Override
            public void run() {
                // Clearing settingTime lets run() resume sweep updates, and the immediate run()
                // moves the clock to the timer's real time.
                settingTime = (false);
                timerUpdater.run();
            }

        }
        );
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        // Drops any queued frame update so the loop stops while inactive; onActive restarts it.
        timerView.removeCallbacks(timerUpdater);
    }

    @Override
    protected void onActive() {
        super.onActive();
        // Restarts the frame loop, which keeps posting itself again only while the timer is
        // running.
        timerUpdater.scheduleUpdate();
    }

    @Override
    protected void onReady() {
        super.onReady();
        timerUpdater.run();
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The extra is a length in seconds, and -1 means it is absent; a value of 90 resets the
        // timer, passes 90000 ms to setTimeFromNow and starts it.
        int timerSeconds = intent.getIntExtra("extraTimerLength", (-1));
        if (timerSeconds!= (-1)) {
            timer.reset();
            timer.setTimeFromNow((timerSeconds *1000));
            timer.start();
        }
    }

    /**
     * Refreshes the view.
     */
    private void refresh() {
        // Controls are updated before the alarm state, then the clock is told whether the timer
        // runs and is redrawn.
        updateControls();
        updateAlarm();
        clockView.setRunning(timer.isRunning());
        clockView.invalidate();
    }

    /**
     * Updates the button controls.
     */
    private void updateControls() {
        // While timerView reports running, control updates are skipped; the end-of-glow listener
        // calls this method again afterwards.
        if (timerView.isRunning()) {
            return;
        }
        boolean flag;
        flag = timer.isRunning();
        // During the stopping phase started by ClickHandler the button already shows stopped, even
        // though timer.isRunning() is still true.
        if ((flag)&&(!clockView.isStopping())) {
            startStopButton.setRunning(true);
        } else {
            startStopButton.setRunning(false);
        }

        if (timer.hasSecondsRemaining()) {
            // Fades in only when the button was INVISIBLE; if it is already visible, its
            // visibility is just set again.
            if (startStopButton.getVisibility() == View.INVISIBLE) {
                startStopButton.fadeIn(500);
            }
            startStopButton.setVisibility(View.VISIBLE);
        } else {
            startStopButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the root timer view.
     *
     * @return The root timer view.
     */
    public TimerFragmentView getTimerView() {
        return timerView;
    }

    /**
     * Given to timerView as its click handler; a click either begins a stop or starts the timer.
     */
    private class ClickHandler
        implements Runnable
    {


        @Override
        public void run() {
            if (timer.isRunning()) {
                // Marks the clock as stopping so updateControls shows the stopped state before the
                // pause actually happens.
                clockView.setStopping(true);
                long remaining = timer.getRemainingTime();
                Runnable stopNow = new Runnable() {


                    @Override
                    public void run() {
                        timer.pause();
                        clockView.setStopping(false);
                        refresh();
                    }

                }
                ;
                // ms is remaining minus TimeUtils.floorToSecond(remaining). Above 400 the pause
                // runs now; otherwise it is posted ms later, so the timer pauses once that much
                // more time has passed.
                long ms = (remaining -TimeUtils.floorToSecond(remaining));
                if (ms > 400) {
                    stopNow.run();
                } else {
                    timerView.postDelayed(stopNow, ms);
                }
                // Refreshes at once in both branches; when the pause is delayed, stopNow refreshes
                // again after pausing.
                refresh();
            } else {
                // With no seconds left, a click does nothing.
                if (timer.hasSecondsRemaining()) {
                    timer.start();
                    refresh();
                }
            }
        }

    }

    /**
     * Listens to the timer and also serves as the repaint runnable that runs on each animation
     * frame.
     */
    private class TimerUpdater
        implements Timer.TimerListener, Runnable
    {


        @Override
        public void onStarted(Timer timer) {
            scheduleUpdate();
        }

        /**
         * An adjustment restarts the frame loop the same way a start does.
         */
        @Override
        public void onAdjusted(Timer timer) {
            onStarted(timer);
        }

        @Override
        public void onUpdated(Timer timer) {
        }

        public void scheduleUpdate() {
            // Clears any copy of this runnable queued on timerView before handing it to postOnAnimation.
            timerView.removeCallbacks(this);
            ViewCompat.postOnAnimation(timerView, this);
        }

        @Override
        public void onStopped(Timer timer) {
        }

        @Override
        public void run() {
            // The fourth updateTime argument is always 0 here, and the milliseconds go last.
            int hours = ((int) timer.getHours());
            int minutes = timer.getMinutes();
            int seconds = timer.getSeconds();
            int milliSeconds = timer.getMilliseconds();
            clockView.updateTime(hours, minutes, seconds, 0, milliSeconds);
            // Skipped while the animateSetTime animation controls the sweep.
            if (!settingTime) {
                clockView.updateSweep(((float) timer.getFractionalMinutes() / 60f), ((float)
                    timer.getFractionalSeconds()/ 60f));
            }
            refresh();
            // The loop continues only while the fragment is active and the timer is running, so a
            // paused or stopped timer gets one last repaint and then no more posts.
            if ((isActive())&&(timer.isRunning())) {
                scheduleUpdate();
            }
        }

    }

}

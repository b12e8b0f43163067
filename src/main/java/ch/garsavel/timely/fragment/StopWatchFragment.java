/*
 * Drives a stopwatch screen: it takes the Stopwatch from the injected manager, listens for its
 * changes and laps, and redraws the clock, lap list and buttons through one DisplayUpdater. The
 * updater splits elapsed and lap time into breakdowns, pushes them to the clock view and re-posts
 * itself each animation frame while the fragment is active and the watch runs or a stop animation
 * plays. Clicks on the start/stop control go to ActionHandler, and clicks on the action button go
 * to onActionClick, which laps while running or animates a reset when stopped. onCreateView must
 * run first, since it creates the updater and fetches the stopwatch, and the view fields must be
 * assigned by a subclass before updateVisibility or the updater runs.
 */
package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.BaseActivity;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.time.Lap;
import ch.garsavel.timely.time.StopWatchManager;
import ch.garsavel.timely.time.Stopwatch;
import ch.garsavel.timely.time.TimeUtils;
import ch.garsavel.timely.util.BackgroundProvider;
import ch.garsavel.timely.view.LapListView;
import ch.garsavel.timely.view.StartStopImageButton;
import ch.garsavel.timely.view.StopWatchClockView;
import ch.garsavel.timely.view.StopWatchFragmentView;

import javax.inject.Inject;

public class StopWatchFragment extends BaseFragment {
    LapListView lapList;
    ScrollView scrollView;
    StopWatchClockView clockView;
    ImageButton actionButton;
    StartStopImageButton startStopButton;

    StopWatchFragmentView fragmentView;

    @Inject
    StopWatchManager stopWatchManager;
    /**
     * Fetched once from the manager in onCreateView; every display read and control action goes
     * through this instance.
     */
    private Stopwatch stopWatch;

    private Stopwatch.StopwatchListener listener;

    private DisplayUpdater updater;
    private ColorLookup colorSampler;

    /**
     * Passed to the clock view as the last argument of updateTime: normally the current
     * millisecond part, but driven down to 0 by an ObjectAnimator through setAnimValue after a
     * stop; animating is true while that animator runs and stops the updater from overwriting the
     * value.
     */
    private int animValue;
    private boolean animating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = (StopWatchFragmentView) inflater.inflate(R.layout.stopwatch_fragment, null);
        updater = new DisplayUpdater();
        listener = new StopWatchListener();

        Runnable actionHandler = new ActionHandler();
        fragmentView.setClickHandler(actionHandler);

        assert getActivity() != null;

        // The view's dirty callback reruns the updater; once the listener is registered, stopwatch
        // changes and laps arrive in StopWatchListener until onDestroyView unregisters it.
        fragmentView.setOnDirtyListener(updater);
        stopWatch = stopWatchManager.getStopWatch();
        stopWatchManager.register(listener);

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopWatchManager.unregister(listener);
    }

    /**
     * Posts a rebuild of the lap list from the stopwatch's stored laps, refreshes the display at
     * once, sets the buttons to the stopped look and takes the color sampler from the activity,
     * throwing if the activity is not a BackgroundProvider.
     */
    public void updateVisibility() {
        fragmentView.post(new Runnable() {
            @Override
            public void run() {
                // Laps are stored as durations only, so a running sum gives each Lap its
                // cumulative time; durations 3000 and 2000 give laps at 3000 (index 0) and 5000
                // (index 1).
                int time = 0;
                int lapIndex = 0;
                for (Long duration : stopWatch.getLaps()) {
                    time += duration;
                    Lap lap = new Lap(time, duration, lapIndex);
                    lapList.addLap(lap);
                    ++lapIndex;
                }

                lapList.invalidate();
                updater.scheduleUpdate();
                fragmentView.updateClockOffset();
            }
        });

        updater.run();

        BaseActivity activity = (BaseActivity) getActivity();
        assert activity != null;

        // Later updater passes set the buttons from the stopwatch state when the start/stop view
        // is not reporting itself running.
        actionButton.setImageResource(R.drawable.stop_watch_action_reset);
        startStopButton.setRunning(false);
        startStopButton.applyReleasedAlpha();


        if(getActivity() instanceof BackgroundProvider) {
            colorSampler = ((BackgroundProvider) getActivity()).getBackgroundController();
        }
        else {
            throw new RuntimeException("Unexpected activity.");
        }

        fragmentView.setColorSampler(colorSampler);
    }

    /**
     * While running, a click records a lap. While stopped and not already resetting, it starts the
     * clock's reset animation from the current lap time and fades the clock out, and each
     * completion callback resets the stopwatch. While a reset is in progress, the click does
     * nothing.
     */
    void onActionClick() {
        // Stays true unless the clock is already resetting
        boolean doReset = true;
        if (stopWatch.isRunning()) {
            stopWatch.lap();
        } else if (!clockView.isResetting()) {
            final TimeUtils.Breakdown lapBreakdown = new TimeUtils.Breakdown();
            // The reset sweep starts from the lap time; 1 min 30.250 s gives fractionalMinutes
            // (250 + 30000) / 60000 ≈ 0.504 and fractionalSeconds 0.25.
            TimeUtils.splitDuration(stopWatch.getLapTime(), lapBreakdown);

            clockView.animateReset(fractionalMinutes(lapBreakdown), fractionalSeconds(lapBreakdown), new Runnable() {
                @Override
                public void run() {

                    // The reset and refresh are posted to the view's queue, so they run after the
                    // animation callback returns, not inside it.
                    clockView.post(new Runnable() {
                        @Override
                        public void run() {
                            stopWatch.reset();
                            updater.run();
                        }
                    });
                }
            });

            fragmentView.fadeOutClock(new Runnable() {
                @Override
                public void run() {
                    stopWatch.reset();
                    fragmentView.updateClockOffset();
                }
            });
        } else {
            doReset = false;
        }

        if(doReset) {
            fragmentView.updateClockOffset();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        updater.run();
    }

    @Override
    public void onStop() {
        super.onStop();
        updater.run();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with acquireService() in onResume().
        stopWatchManager.releaseService();
        updater.run();
    }

    @Override
    public void onResume() {
        super.onResume();

        stopWatchManager.acquireService();
        fragmentView.scrollClockOffset(false);
        updater.run();
    }

    /**
     * Each lifecycle and activity-state hook refreshes the display once; run() reposts itself only
     * while isActive() holds, so the frame loop ends after the pass made here.
     */
    @Override
    protected void onInactive() {
        super.onInactive();
        updater.run();
    }

    @Override
    protected void onActive() {
        super.onActive();
        updater.run();
    }

    @Override
    protected void onReady() {
        super.onReady();
        updater.run();
    }


    /**
     * Reuses three Breakdown objects, so a frame allocates none; readElapsed and readTotal return
     * the same instance they fill, which is why previous takes a copy instead of a reference.
     */
    public class DisplayUpdater implements Runnable {
        private TimeUtils.Breakdown elapsed;
        private TimeUtils.Breakdown total;
        private TimeUtils.Breakdown previous;

        public DisplayUpdater() {
            elapsed = new TimeUtils.Breakdown();
            total = new TimeUtils.Breakdown();
            previous = new TimeUtils.Breakdown();
        }

        public void run() {

            TimeUtils.Breakdown current = readElapsed();
            // Compares with the previous frame's seconds before previous is overwritten at the end
            // of run.
            onMinuteRollover(previous, current);

            // Unless the stop animation owns animValue, it tracks the millisecond part; when the
            // watch is stopped and nothing animates, it is forced to 0.
            if(!animating) {
                animValue = (int) current.millis;
            }

            if(!stopWatch.isRunning() && !animating && animValue > 0) {
                animValue = 0;
            }

            clockView.updateTime(current.hours, current.minutes, current.seconds, current.millis, animValue);

            total = readTotal();
            clockView.setLapTime(total.hours, total.minutes, total.seconds, total.millis);
            clockView.updateSweep(fractionalMinutes(current), fractionalSeconds(current));

            // While fragmentView reports isStartStopRunning, the buttons are left as they are;
            // otherwise they follow the stopwatch: lap icon while running, reset icon when
            // stopped.
            if (!fragmentView.isStartStopRunning()) {
                startStopButton.setRunning(stopWatch.isRunning());

                if (stopWatch.isRunning()) {
                    actionButton.setImageResource(R.drawable.stop_watch_action_lap);
                } else {
                    actionButton.setImageResource(R.drawable.stop_watch_action_reset);
                }
            }

            // The lap area and the lap-time readout are shown only once the list holds at least
            // one lap.
            if(lapList.getItemCount() == 0) {
                scrollView.setVisibility(View.INVISIBLE);
                clockView.setLapTimeVisible(false);
            }
            else {
                scrollView.setVisibility(View.VISIBLE);
                clockView.setLapTimeVisible(true);
            }

            // Frame loop: reposts only while active and either running or animating; otherwise the
            // display stays still until the next explicit run.
            if(isActive() && (stopWatch.isRunning() || animating)) {
                scheduleUpdate();
            }

            clockView.invalidate();
            // A separate snapshot is needed because current is the reused elapsed object, which
            // the next readElapsed overwrites.
            previous.copyFrom(current);
        }

        private TimeUtils.Breakdown readElapsed() {
            TimeUtils.splitDuration(stopWatch.getCurrentTime(), elapsed);
            return elapsed;
        }

        private TimeUtils.Breakdown readTotal() {
            TimeUtils.splitDuration(stopWatch.getLapTime(), total);
            return total;
        }

        /**
         * Removing pending callbacks first keeps at most one queued run of this updater on
         * fragmentView, so repeated calls within one frame don't stack up.
         */
        public void scheduleUpdate() {
            fragmentView.removeCallbacks(this);
            ViewCompat.postOnAnimation(fragmentView, this);
        }

        /**
         * Fires only on an exact 59 → 0 change of the seconds field between consecutive runs; if a
         * run skips the boundary (58 → 1), nothing happens.
         */
        private void onMinuteRollover(TimeUtils.Breakdown before, TimeUtils.Breakdown after) {
            long secondsBefore = before.seconds;
            long secondsAfter = after.seconds;

            if(secondsBefore == 59 && secondsAfter == 0) {
                fragmentView.showStopwatchMenu();
            }
        }
    }

    public class StopWatchListener implements Stopwatch.StopwatchListener {

        @Override
        public void onChanged(Stopwatch stopwatch) {
            // A stopped stopwatch with no laps while the list still shows laps means the watch was
            // reset, so the list is cleared.
            if (!stopwatch.isRunning()
                    && stopwatch.getLaps().size() == 0
                    && lapList.getItemCount() > 0) {
                lapList.reset();
            }

            updater.run();
        }

        @Override
        public void onLap(Stopwatch stopwatch, long duration, int idx) {
            // The lap's time is the stopwatch's current time when the callback runs; the duration
            // and index come from the stopwatch.
            lapList.addLap(new Lap(stopwatch.getCurrentTime(), duration, idx));
            lapList.invalidate();
            updater.run();
        }
    }

    /**
     * Toggles the stopwatch. After a stop, if nextSecond(now) is 13000 and now is 12700, remainder
     * is 300 ≤ 400, so animValue is animated from its current value to 0 over 500 ms;
     * ObjectAnimator finds setAnimValue through the "animValue" property name. At now 12500,
     * remainder is 500 and no animation starts.
     */
    private class ActionHandler implements Runnable {
        @Override
        public void run() {
            if (stopWatch.isRunning()) {
                stopWatch.stop();
                updater.run();

                long now = stopWatch.getCurrentTime();
                long remainder = TimeUtils.nextSecond(now) - now;

                // Shortly before the next second: animate the value back to zero
                if(remainder <= 400) {
                    animating = true;

                    ObjectAnimator animation = ObjectAnimator.ofInt(StopWatchFragment.this, "animValue", animValue, 0);
                    animation.setDuration(500);
                    animation.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animValue = 0;
                            animating = false;
                        }
                    });

                    animation.start();
                }
            } else {
                stopWatch.start();
            }
        }
    }

    /**
     * Position within the current minute, from 0 up to just under 1; hours and minutes are
     * ignored, so 45.500 s gives 45500 / 60000 ≈ 0.758.
     */
    private float fractionalMinutes(TimeUtils.Breakdown breakdown) {
        return (breakdown.millis + (breakdown.seconds * 1000)) / (1000f * 60f);
    }

    /**
     * Setter called by the ObjectAnimator; every animated value triggers a redraw.
     */
    public void setAnimValue(int animValue) {
        this.animValue = animValue;
        updater.run();
    }

    /**
     * Only the millisecond part counts, so 250 ms gives 0.25.
     */
    private float fractionalSeconds(TimeUtils.Breakdown breakdown) {
        return breakdown.millis / 1000f;
    }
}

/*
 * Measures how smoothly the device animates and stores a performance level from that measurement.
 * onResume starts the benchmark unless it is already running. The benchmark hides page fragment 1,
 * animates the alpha of background layer 1, and records the nanosecond gap between animation
 * updates. When the animation ends, the middle third of the sorted gaps is averaged and turned
 * into a level, which is stored and reported to analytics. The fragment then restores the page,
 * removes itself and asks the activity to ensure login. Each step checks getMainActivity for null
 * so that work stops once the fragment is detached.
 */
package ch.garsavel.timely.performance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.activity.SnoozeActivity;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.fragment.BaseFragment;
import ch.garsavel.timely.util.SoloAnimationController;
import ch.garsavel.timely.view.AlarmListView;
import ch.garsavel.timely.view.CardView;

import com.google.common.collect.Lists;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

public class BenchmarkFragment extends BaseFragment {

    @Inject
    Analytics analytics;

    @Inject
    PerformanceManager performanceManager;

    @Inject
    SoloAnimationController soloAnimationController;

    View rootView;

    AlarmListView alarmList;

    /**
     * Holds one nanosecond gap per animation update, in arrival order until finishBenchmark sorts
     * it.
     */
    private ArrayList<Long> frameTimes = Lists.newArrayListWithExpectedSize(18);
    private long lastFrameTime;
    private ValueAnimator benchmarkAnimator;

    @Override
    public void onResume() {
        super.onResume();
        // A returning fragment whose animator is still running does not start a second
        // measurement.
        if (benchmarkAnimator == null || !benchmarkAnimator.isStarted()) {
            scheduleBenchmark();
        }
    }

    void updateVisibility() {
        alarmList.setSampler(getMainActivity().getSampler());

        // Seven identical placeholder alarms, along with a placeholder device and settings, give
        // the list real content to draw during the measurement.
        alarmList.setAlarms(createAlarmList(), ImmutableList.of(createDevice()),
                createDevice(), createSettings(), CardView.CardState.AVAILABLE, true);
    }

    private List<AlarmClock> createAlarmList() {
        List<AlarmClock> list = Lists.newArrayListWithCapacity(7);
        for (int i = 0; i < 7; i++) {
            list.add(createAlarm());
        }

        return list;
    }

    private AlarmClock createAlarm() {
        // Every placeholder alarm uses id 0 and is enabled on all seven days of the week.
        return new AlarmClock(new AlarmClock.Id(0L), ImmutableList.of(), false, ImmutableList.of(true, true, true, true, true, true, true), true,
                0l, DateTime.now(DateTimeZone.UTC), 0l, DateTimeZone.getDefault(), false, "", false, 0L, 0);
    }

    private Settings createSettings() {
        return new Settings(Duration.millis( 0L ), Duration.millis( 0L ), false,
                SnoozeActivity.SnoozeMode.NONE, -1, 0L, false, ImmutableList.of(), 0L, false);
    }

    private Device createDevice() {
        return new Device( new Device.Id(1L), "testDevice", "0", 0, null, null, null, 0  );
    }

    void scheduleBenchmark() {
        if (getMainActivity() == null) {
            return;
        }

        startBenchmark();
    }

    void startBenchmark() {
        if (getMainActivity() == null) {
            return;
        }

        runFrameBenchmark();
    }

    void runFrameBenchmark() {
        if (getMainActivity() == null) {
            return;
        }

        // Page fragment 1 stays hidden for the whole animation and is shown again in
        // onAnimationEnd.
        getMainActivity().getPageFragment(1).hide();
        // The first recorded gap is measured from here, so it includes the time needed to start
        // the animator.
        lastFrameTime = System.nanoTime();

        // The alpha rises from 0.1 to 0.5 and falls back to 0.1 over the 500 ms set below.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.1f, 0.5f, 0.1f);
        benchmarkAnimator = alphaAnimator;
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getMainActivity() == null) {
                    // The listeners are removed before end() so that ending the animation cannot
                    // reach onAnimationEnd and finish a benchmark without an activity.
                    animation.removeAllUpdateListeners();
                    animation.removeAllListeners();
                    animation.end();
                    return;
                }

                getMainActivity().getBackgroundView().setLayerAlpha(1, (Float) animation.getAnimatedValue());
                recordFrame();
            }
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getMainActivity() == null) {
                    return;
                }

                // The level is computed and stored before the page is shown and refreshed, so the
                // refresh can already see the new level.
                finishBenchmark();

                getMainActivity().getPageFragment(1).show();
                getMainActivity().refreshCurrentPage();

                getFragmentManager()
                        .beginTransaction()
                        .remove(BenchmarkFragment.this)
                        .commitAllowingStateLoss();

                getMainActivity().ensureLoggedIn();
            }
        });
        alphaAnimator.setDuration(500l);
        alphaAnimator.start();
    }

    private void recordFrame() {
        long frameTime = System.nanoTime();
        // Example: updates at 0, 16 and 33 ms record gaps of 16 ms and 17 ms, in nanoseconds.
        long delta = frameTime - lastFrameTime;
        frameTimes.add(delta);

        lastFrameTime = frameTime;
    }

    private void finishBenchmark() {
        int measuredFrames = frameTimes.size();
        Collections.sort(frameTimes);
        // keep only the middle third of the sorted frame times
        ArrayList<Long> discardStart = Lists.newArrayListWithExpectedSize(measuredFrames / 3);
        // Example: with 18 frames the loop keeps sorted indices 6 to 11, six values. With 2
        // frames, 2 / 3 is 0, so both are kept.
        int keepEnd = measuredFrames - (measuredFrames / 3);
        for (int i = measuredFrames / 3; i < keepEnd; ++i) {
            discardStart.add(frameTimes.get(i));
        }

        long accumulator = 0;
        for (long delta : discardStart) {
            accumulator += delta;
        }

        // The mean of the kept gaps, in nanoseconds, truncated.
        long frameTime = accumulator / discardStart.size();

        int perfLevel = toPerformanceLevel(frameTime);
        performanceManager.setPerformanceLevel(perfLevel);

        analytics.trackPerformanceLevelAcquired(perfLevel);
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    private int toPerformanceLevel(long frameTime) {
        return PerformanceManager.levelFromUptime(frameTime);
    }

    @Override
    protected boolean onCreateAnimator(Transit transit, Animator.AnimatorListener listener) {
        if (transit == Transit.Exit) {
            soloAnimationController.startAnimation();
            // A hardware layer lets the alpha fade run without redrawing the view's content on
            // each frame.
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            fadeOut(soloAnimationController.wrapListener(listener));
            // Only the exit transition is animated here, and the wrapped listener reports its end.
            // Every other transition returns false.
            return true;
        } else {
            return false;
        }
    }

    void fadeOut(Animator.AnimatorListener listener) {
        rootView.animate().alpha(0).setListener(listener);
    }

}

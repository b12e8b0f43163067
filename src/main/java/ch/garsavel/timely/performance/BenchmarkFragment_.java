/*
 * Supplies the view wiring for BenchmarkFragment. It inflates the benchmark_fragment layout when
 * the superclass returns no view, binds rootView and alarmList in onViewCreated, and then fills
 * the list. Every benchmark step is deferred by two animation frames. Because the inherited
 * scheduleBenchmark calls startBenchmark, which calls runFrameBenchmark, and each call dispatches
 * to the override here, the animator starts only after six postOnAnimation hops.
 */
package ch.garsavel.timely.performance;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.view.AlarmListView;

/**
 * Binds the views once the view exists and runs each benchmark step and fadeOut from inside two
 * nested postOnAnimation calls on a view.
 */
public final class BenchmarkFragment_ extends BenchmarkFragment {

    private View inflatedView_;

    @Override
    public void onCreate(Bundle bundle_) {
        // restoreState runs before super.onCreate.
        restoreState(bundle_);
        super.onCreate(bundle_);
    }

    private void bindViews() {
        rootView = findView(ch.garsavel.timely.R.id.root);
        alarmList = (AlarmListView) findView(ch.garsavel.timely.R.id.alarm_list);

        updateVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                                      ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; the layout is inflated only when none is
        // returned.
        inflatedView_ = super.onCreateView(layoutInflater, container, savedInstanceState);
        if (inflatedView_ == null) {
            inflatedView_ = layoutInflater.inflate(ch.garsavel.timely.R.layout.benchmark_fragment, container, false);
        }
        return inflatedView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only after super.onViewCreated, and updateVisibility runs right after,
        // when both views are set.
        bindViews();
    }

    public View findView(int id) {
        // Before onCreateView this returns null, so bindViews must not run earlier.
        return inflatedView_ == null ? null : inflatedView_.findViewById(id);
    }

    private void restoreState(Bundle savedInstanceState_) {
    }

    @Override
    public void scheduleBenchmark() {
        // getView() is read once, on the calling thread, and both nested calls use that view.
        final View view = getView();
        // Posting on the animation frame lets layout and the first drawing of the freshly bound
        // list finish before the benchmark starts timing frames.
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {
                    @Override
                    public void run() {
                        // The real step runs only from the inner runnable, after both postOnAnimation calls.
                        BenchmarkFragment_.super.scheduleBenchmark();
                    }
                });
            }
        });
    }

    @Override
    public void runFrameBenchmark() {
        final View view = getView();
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {
                    @Override
                    public void run() {
                        // This step is reached from the inherited startBenchmark, so it runs four
                        // frames after scheduleBenchmark was called, plus these two.
                        BenchmarkFragment_.super.runFrameBenchmark();
                    }
                });
            }
        });
    }

    @Override
    public void startBenchmark() {
        final View view = getView();
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {
                    @Override
                    public void run() {
                        // The inherited startBenchmark calls runFrameBenchmark, which lands in the
                        // override above and is deferred again.
                        BenchmarkFragment_.super.startBenchmark();
                    }
                });
            }
        });
    }

    @Override
    public void fadeOut(final Animator.AnimatorListener listener) {
        // Posted against alarmList rather than getView().
        final View view = alarmList;
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {
                    @Override
                    public void run() {
                        // The exit animator listener passed from onCreateAnimator is called only
                        // once this deferred fade finishes.
                        BenchmarkFragment_.super.fadeOut(listener);
                    }
                });
            }
        });
    }
}

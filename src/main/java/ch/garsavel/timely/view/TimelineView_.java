/*
 * Subclass of TimelineView that reads four pixel dimensions into the inherited padding and
 * edge-slop fields after each superclass constructor returns. Once inflation finishes, it applies
 * the view range a single time. It also delays every startAnimation call by two animation-frame
 * posts before the superclass animation runs. Because the dimensions are set only after super
 * returns, they are still zero while TimelineView's own constructor runs.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class TimelineView_ extends TimelineView {
    private Context context;
    private boolean inflated = false;

    public TimelineView_(Context context) {
        super(context);
        // super(context) chains only through TimelineView's constructors, so initResources runs
        // once per instance.
        initResources();
    }

    public TimelineView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public TimelineView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    private void initResources() {
        this.context = getContext();
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
        }
        Resources resources_ = this.context.getResources();
        this.setTimeTopPadding = resources_.getDimensionPixelSize(R.dimen.timeline_set_time_top_padding);
        this.edgeSlop = resources_.getDimensionPixelSize(R.dimen.edge_slop);
        this.listTopPadding = resources_.getDimensionPixelSize(R.dimen.timeline_list_top_padding);
        this.listBottomPadding = resources_.getDimensionPixelSize(R.dimen.timeline_list_bottom_padding);
    }

    private void afterInflate() {
        // Uses the list paddings set in initResources; viewStart and viewEnd are still -1 unless
        // setViewRange ran earlier.
        applyViewRange();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            afterInflate();
        }

        super.onFinishInflate();
    }

    @Override
    public void startAnimation() {
        final TimelineView_ self = this;

        // Start the animation only after two nested posts on this view.
        android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable() {
            @Override
            public void run() {
                android.support.v4.view.ViewCompat.postOnAnimation(self, new Runnable() {
                    @Override
                    public void run() {
                        // animateTransition copies currentState when this runs, two frames later,
                        // not when startAnimation was called.
                        TimelineView_.super.startAnimation();
                    }
                });
            }
        });
    }
}

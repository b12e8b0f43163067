/*
 * Completes TimerFragmentView. Each constructor, after the parent's injection, reads the seconds
 * shorthand, the two layout flags and the paddings from resources into the inherited fields. The
 * first onFinishInflate then finds the five child views by id and applies the plus button's
 * typeface. Resources load in the constructor because bindViews needs secondShorthand, and
 * onLayout needs the flags and paddings.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class TimerFragmentView_ extends TimerFragmentView {
    private Context context;
    private boolean viewsBound = false;

    private void initResources() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity_ = (Activity) context;
        }
        Resources resources_ = context.getResources();
        secondShorthand = resources_.getString(R.string.stop_watch_second_shorthand);
        twoPaneStopwatch = resources_.getBoolean(R.bool.two_pane_stopwatch);
        isTwoPane = resources_.getBoolean(R.bool.is_two_pane);
        paddingTop = resources_.getDimensionPixelSize(R.dimen.padding_top);
        paddingBottom = resources_.getDimensionPixelSize(R.dimen.padding_bottom);
        titleSize = resources_.getDimensionPixelSize(R.dimen.stopwatch_timer_title_size);
    }

    @Override
    public void onFinishInflate() {
        // viewsBound keeps binding to a single run even if onFinishInflate is called again.
        if (!viewsBound) {
            viewsBound = true;
            bindViews();
        }
        super.onFinishInflate();
    }

    private void bindViews() {
        this.timerClock = (StopWatchClockView) findViewById(R.id.timerClock);
        this.plusButton = (Button) findViewById(R.id.plusButton);
        this.resetButton = (ImageButton) findViewById(R.id.resetButton);
        this.title = (TextView) findViewById(R.id.title);
        this.startStop = (StartStopImageButton) findViewById(R.id.startStop);
        // updateTypeface reads plusButton, so it must come after the lookups above.
        this.updateTypeface();
    }

    public TimerFragmentView_(Context context) {
        super(context);
        initResources();
    }

    public TimerFragmentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public TimerFragmentView_(Context context, AttributeSet attrs, int _defStyle) {
        super(context, attrs, _defStyle);
        initResources();
    }
}

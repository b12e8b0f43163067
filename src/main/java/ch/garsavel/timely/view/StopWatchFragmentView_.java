/*
 * Fills StopWatchFragmentView's configuration fields from resources in each constructor. On the
 * first onFinishInflate it finds the child views by id and registers the lap list's transition
 * listener. The resource values are in place before any layout pass reads them, and viewsBound
 * limits binding to one run.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class StopWatchFragmentView_
    extends StopWatchFragmentView
{

    private Context context;
    private boolean viewsBound = false;

    public StopWatchFragmentView_(Context context) {
        super(context);
        this.initResources();
    }

    public StopWatchFragmentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initResources();
    }

    public StopWatchFragmentView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initResources();
    }

    private void initResources() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
        }
        Resources resources_ = context.getResources();
        // Both layout flags come from boolean resources, so the layout mode follows the resource
        // configuration in use.
        twoPaneStopwatch = resources_.getBoolean(R.bool.two_pane_stopwatch);
        twoPane = resources_.getBoolean(R.bool.is_two_pane);
        paddingBottom = resources_.getDimensionPixelSize(R.dimen.padding_bottom);
        tabBarHeight = resources_.getDimensionPixelSize(R.dimen.tab_bar_height);
        timerTitleSize = resources_.getDimensionPixelSize(R.dimen.stopwatch_timer_title_size);
        paddingTop = resources_.getDimensionPixelSize(R.dimen.padding_top);
        listPaddingTop = resources_.getDimensionPixelSize(R.dimen.stopwatch_padding_top_list);
        listPaddingBottom = resources_.getDimensionPixelSize(R.dimen.stopwatch_list_padding_bottom);
    }

    private void bindViews() {
        // Child views are looked up by id in the inflated layout and cast to the types the
        // parent's fields declare.
        scrollView = ((ScrollView) findViewById(R.id.lapListScrollView));
        title = ((TextView) findViewById(R.id.title));
        lapList = ((LapListView) findViewById(R.id.lapListView));
        clockView = ((StopWatchClockView) findViewById(R.id.stopWatchClock));
        startStopButton = ((StartStopImageButton) findViewById(R.id.startStop));
        actionButton = ((ImageButton) findViewById(R.id.actionButton));
        // This must come after lapList is assigned, because it reads the list's LayoutTransition.
        registerTransitionListener();
    }

    @Override
    public void onFinishInflate() {
        // Binding runs before super.onFinishInflate, so the fields are already set when the
        // superclass hook runs.
        if (!viewsBound) {
            viewsBound = true;
            this.bindViews();
        }
        super.onFinishInflate();
    }

}

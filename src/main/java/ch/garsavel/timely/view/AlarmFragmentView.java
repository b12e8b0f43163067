/*
 * The constructor injects the animation controller. The subclass binds the timeline, the list and
 * the scroll container after inflation, so those fields are null until then. Container scrolls
 * become a timeline range by reading the list's curve at the top and bottom of the visible window.
 * The mode setters switch the timeline mode and show or hide the container.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.fragment.AlarmFragment;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.util.SoloAnimationController;

import java.util.List;

import javax.inject.Inject;

/**
 * Timeline and scrollable alarm list; keeps the timeline's visible range in sync
 * with the scroll position of the list.
 */
public class AlarmFragmentView extends RelativeLayout implements AlarmListScrollView.ScrollListener {

    //region Fields

    @Inject
    SoloAnimationController soloAnimationController;

    TimelineView timeline;

    AlarmListView alarmList;

    AlarmListScrollView alarmContainer;

    /**
     * Set by the subclass from resources; in two-pane mode, showEditAlarm changes nothing.
     */
    boolean twoPane;

    private AlarmListScrollView.ScrollListener scrollViewListener;

    //endregion
    //region Constructor

    public AlarmFragmentView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Every constructor chains here, so soloAnimationController is set before any other method
        // can run.
        ViewInjector.injectView(this);
    }

    public AlarmFragmentView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AlarmFragmentView(Context context) {
        this(context, null);
    }

    void registerScrollListener() {
        alarmContainer.setScrollViewListener(this);
    }

    //endregion
    //region Setters/getters

    public AlarmListView getAlarmList() {
        return alarmList;
    }

    public AlarmListScrollView getAlarmContainer() {
        return alarmContainer;
    }

    public TimelineView getTimelineView() {
        return timeline;
    }

    public void setScrollViewListener(AlarmListScrollView.ScrollListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    //endregion
    //region Update/animate display

    public void setAlarms(List<AlarmClock> alarms, List<Device> devices, Device activeDevice, Settings settings, CardView.CardState cardState, boolean animate) {
        alarmList.setAlarms(alarms, devices, activeDevice, settings, cardState, animate);
        // The timeline is resynced, and the container pops in from 80% scale, only while the
        // container is visible.
        if (alarmContainer.getVisibility() == View.VISIBLE) {
            updateTimeline();

            alarmContainer.setScaleX(0.8f);
            alarmContainer.setScaleY(0.8f);
            alarmContainer.showAnimated(true);
            soloAnimationController.startAnimation();
        }
    }

    public void setTimeFraction(float f, boolean animateScrollContainer, boolean animateTimeline) {
        timeline.setTimePosition(f, animateTimeline);
        // animateScrollContainer also selects setMode's immediate path.
        setMode(AlarmFragment.ViewState.SetTime, animateScrollContainer);

        if(animateScrollContainer) {
            alarmContainer.hideAnimated(true, twoPane);
        } else {
            alarmContainer.resolveBackground();
        }
    }

    public void showAlarmList(boolean animate) {
        // Always takes the immediate timeline path, whatever animate says.
        setMode(AlarmFragment.ViewState.ViewAlarms, true);
        alarmContainer.showAnimated(animate);
    }

    public void showEditAlarm(boolean animate) {
        if (!twoPane) {
            setMode(AlarmFragment.ViewState.EditAlarm, animate);
        }
        if (!twoPane) {
            if (animate) {
                alarmContainer.hideAnimated(true, true);
            } else {
                alarmContainer.resolveBackground();
            }
        }
    }

    private void setMode(AlarmFragment.ViewState mode, boolean immediate) {
        if (immediate) {
            // The immediate path goes through setModeImmediate, which the subclass defers by two
            // frames; the other path calls the timeline at once.
            setModeImmediate(mode);
        } else {
            timeline.setMode(mode, false);
        }
    }

    //endregion
    //region ScrollViewListener

    @Override
    public void onScrolled(AlarmListScrollView scrollView, int x, int y, boolean programmatic) {
        // The timeline follows every scroll but animates only for programmatic ones; the outer
        // listener hears only user scrolls.
        updateTimelineRange(programmatic, y);
        if (scrollViewListener != null && !programmatic) {
            scrollViewListener.onScrolled(scrollView, x, y, programmatic);
        }
    }

    //endregion
    //region Timeline sync

    void updateTimeline() {
        updateTimelineRange(true, alarmContainer.getScrollY());
    }

    void setModeImmediate(AlarmFragment.ViewState mode) {
        timeline.setMode(mode, true);
    }

    void updateTimelineRange(boolean animate, int scrollY) {
        // The range spans the curve values at the top and bottom of the visible window: with
        // scrollY 300 and a container height of 800, the list is read at 300 and 1100.
        double rangeStart = alarmList.getCurveValue(scrollY);
        double rangeEnd = alarmList.getCurveValue(scrollY + alarmContainer.getHeight());
        timeline.setViewRange((float) rangeStart, (float) rangeEnd, animate);
    }

    //endregion
}

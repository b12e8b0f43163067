/*
 * The concrete alarm list view: it reads the two-pane flag at construction, binds the three child
 * views once inflation finishes, and then hooks itself to container scrolls.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.R;
import ch.garsavel.timely.fragment.AlarmFragment;

/**
 * Reads twoPane from resources when constructed and binds the child views after inflation.
 * setModeImmediate and updateTimeline run only inside two nested android.support.v4.view.ViewCompat.postOnAnimation
 * calls.
 */
public final class AlarmFragmentView_ extends AlarmFragmentView {
    private Context context;

    public AlarmFragmentView_(Context paramContext) {
        super(paramContext);
        initContext();
    }

    public AlarmFragmentView_(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initContext();
    }

    public AlarmFragmentView_(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initContext();
    }

    private void initContext() {
        this.context = getContext();
        if ((this.context instanceof Activity)) {
            Activity localActivity = (Activity) this.context;
        }
        Resources localResources = this.context.getResources();
        // Comes from a boolean resource, so its value follows the configuration the resources
        // resolve for.
        this.twoPane = localResources.getBoolean(R.bool.is_two_pane);
    }

    private void bindViews() {
        this.timeline = ((TimelineView) findViewById(R.id.timeline));
        this.alarmContainer = ((AlarmListScrollView) findViewById(R.id.alarm_list_container));
        this.alarmList = ((AlarmListView) findViewById(R.id.alarm_list));
        // Registered only after alarmContainer is found; the ids timeline, alarm_list_container
        // and alarm_list must all exist in the layout.
        registerScrollListener();
    }

    /**
     * Keeps bindViews to a single run even if onFinishInflate is called again.
     */
    private boolean initialized = false;

    @Override
    public void onFinishInflate()
    {
        if (!this.initialized) {
            this.initialized = true;
            bindViews();
        }
        super.onFinishInflate();
    }

    @Override
    public void setModeImmediate(final AlarmFragment.ViewState paramViewState)
    {
        final View self = this;
        // Defers the immediate mode switch by two frames, so a non-immediate setMode issued right
        // after it can reach the timeline first.
        android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable()
        {
            @Override
            public void run()
            {
                android.support.v4.view.ViewCompat.postOnAnimation(self, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlarmFragmentView_.super.setModeImmediate(paramViewState);
                    }
                });
            }
        });
    }

    @Override
    public void updateTimeline()
    {
        final View self = this;
        // Scroll offset and container height are read when the deferred call runs, not when
        // updateTimeline is called; the scale and show animation in setAlarms starts before that.
        android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable()
        {
            @Override
            public void run()
            {
                android.support.v4.view.ViewCompat.postOnAnimation(self, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlarmFragmentView_.super.updateTimeline();
                    }
                });
            }
        });
    }
}

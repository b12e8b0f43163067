/*
 * Subclasses WidgetLayout to find its time and next-alarm text views once the XML children are
 * inflated, so the parent's update() finds both fields set. Until onFinishInflate runs, the fields
 * stay null and update() would throw NullPointerException.
 */
package ch.garsavel.timely.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

/**
 * Binds the time and next-alarm texts once the layout is inflated.
 */
public final class WidgetLayout_ extends WidgetLayout {

    private Context context_;
    private boolean alreadyInflated_ = false;

    public WidgetLayout_(Context context) {
        super(context);
        init_();
    }

    public WidgetLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public WidgetLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
    }

    /**
     * Both ids must exist among the inflated children, since findViewById returns null for a
     * missing one and update() then fails on first use.
     */
    private void rebind() {
        timeText = ((TextView) findViewById(R.id.widget_time));
        nextAlarmText = ((TextView) findViewById(R.id.widget_next_alarm));
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the lookup to one run even if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            rebind();
        }
        super.onFinishInflate();
    }
}

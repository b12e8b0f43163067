/*
 * Subclass of StopWatchClockView that fills inherited fields in each constructor: the hour label,
 * a two-pane flag and four pixel dimensions, all read from resources. On the first onFinishInflate
 * it marks itself bound and then calls the parent's handler.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class StopWatchClockView_
    extends StopWatchClockView
{

    private Context context_;

    public StopWatchClockView_(Context context) {
        super(context);
        resolveBackground();
    }

    public StopWatchClockView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        resolveBackground();
    }

    public StopWatchClockView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resolveBackground();
    }

    /**
     * Runs after the parent constructor returns, so these fields hold resource values only from
     * this point on. The flag comes from a bool resource and can differ between resource
     * configurations. getDimensionPixelSize rounds to whole pixels.
     */
    private void resolveBackground() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        Resources resources_ = context_.getResources();
        hourText = resources_.getString(R.string.stop_watch_hour_shorthand);
        nestedInParent = resources_.getBoolean(R.bool.two_pane_clock_view);
        labelGap = resources_.getDimensionPixelSize(R.dimen.stopwatch_text_padding);
        dragHandleWidth = resources_.getDimensionPixelSize(R.dimen.timer_drag_handle_width);
        verticalPadding = resources_.getDimensionPixelSize(R.dimen.stopwatch_bottom_padding);
        dragHandleHeight = resources_.getDimensionPixelSize(R.dimen.timer_drag_handle_height);
    }

    private boolean viewsBound_ = false;

    @Override
    public void onFinishInflate() {
        // The flag limits the bind step to one run per instance.
        if (!viewsBound_) {
            viewsBound_ = true;
            bindViews();
        }
        super.onFinishInflate();
    }

    private void bindViews() {
    }

}

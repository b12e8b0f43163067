/*
 * Subclass of SnoozeUntilCirclesView that loads stroke width, gap and circleWidth from resources
 * in each constructor. On the first onFinishInflate it calls updatePaints. This order gives the
 * paints their stroke width before the parent's onLayout computes radii from the same fields.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class SnoozeUntilCirclesView_
    extends SnoozeUntilCirclesView
{

    private Context context_;

    public SnoozeUntilCirclesView_(Context context) {
        super(context);
        applySampledColors();
    }

    public SnoozeUntilCirclesView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySampledColors();
    }

    public SnoozeUntilCirclesView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applySampledColors();
    }

    /**
     * Private, so it does not override the parent's private method of the same name. It only reads
     * dimensions, rounded to whole pixels, and sets no colours.
     */
    private void applySampledColors() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        Resources resources_ = context_.getResources();
        strokeWidth = resources_.getDimensionPixelSize(R.dimen.snooze_circle_width);
        gap = resources_.getDimensionPixelSize(R.dimen.snooze_circle_distance_inbetween);
        circleWidth = resources_.getDimensionPixelSize(R.dimen.snooze_circle_growth);
    }

    private boolean viewsBound_ = false;

    private void initPaints() {
        updatePaints();
    }

    @Override
    public void onFinishInflate() {
        // The flag makes the paint setup run once, even if onFinishInflate is called again.
        if (!viewsBound_) {
            viewsBound_ = true;
            initPaints();
        }
        super.onFinishInflate();
    }

}

/*
 * Subclass of SnoozeButtonView that fills inherited fields in each constructor: a label string and
 * six pixel dimensions, all read from resources. It then calls initPaints. When inflation
 * finishes, onFinishInflate runs updateGlowAlpha once per instance, before the superclass handler.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class SnoozeButtonView_
    extends SnoozeButtonView
{

    private Context context_;

    public SnoozeButtonView_(Context context) {
        super(context);
        checkSnoozeTrigger();
    }

    public SnoozeButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkSnoozeTrigger();
    }

    public SnoozeButtonView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        checkSnoozeTrigger();
    }

    /**
     * Called from every constructor after super returns, so these inherited fields are set only
     * once the base constructor has finished. getDimensionPixelSize rounds each dimension to whole
     * pixels. initPaints comes last, after every field here holds its resource value.
     */
    private void checkSnoozeTrigger() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        Resources resources_ = context_.getResources();
        label = resources_.getString(R.string.snooze);
        snoozeThreshold = resources_.getDimensionPixelSize(R.dimen.snooze_circle_effect_padding);
        strokeWidth = resources_.getDimensionPixelSize(R.dimen.snooze_circle_width);
        ringMargin = resources_.getDimensionPixelSize(R.dimen.snooze_inner_padding_to_button);
        maxTextSize = resources_.getDimensionPixelSize(R.dimen.snooze_text_size);
        ringSpacing = resources_.getDimensionPixelSize(R.dimen.snooze_circle_distance_inbetween);
        edgeMargin = resources_.getDimensionPixelSize(R.dimen.snooze_circle_growth);
        initPaints();
    }

    /**
     * Keeps the one-time step in onFinishInflate from running twice on the same instance.
     */
    private boolean inflated_ = false;

    @Override
    public void onFinishInflate() {
        if (!inflated_) {
            inflated_ = true;
            updateGlowAlpha();
        }
        super.onFinishInflate();
    }

    private void updateGlowAlpha() {
    }

}

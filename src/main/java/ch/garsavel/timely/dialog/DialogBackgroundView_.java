/*
 * Fills DialogBackgroundView's sizes and template drawable from resources in every constructor, so
 * onDraw has its insets, corner radius and drawable as soon as the view exists. The
 * onFinishInflate hook is guarded so its initialization runs at most once per instance.
 */
package ch.garsavel.timely.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class DialogBackgroundView_ extends DialogBackgroundView {

    /**
     * Set on the first onFinishInflate so that initViews does not run again.
     */
    private boolean viewsBound = false;
    private Context context;

    public DialogBackgroundView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext();
    }

    @Override
    public void onFinishInflate() {
        if (!viewsBound) {
            viewsBound = true;
            initViews();
        } 
        // The base onFinishInflate is called after the local setup.
        super.onFinishInflate();
    }

    private void initViews() {

    }

    public DialogBackgroundView_(Context context) {
        super(context);
        initContext();
    }

    public DialogBackgroundView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext();
    }

    private void initContext() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
        }
        Resources resources_ = context.getResources();
        // These pixel sizes feed onDraw's margins, corner radius and header-line insets.
        lightLinePadding = resources_.getDimensionPixelSize(R.dimen.dialog_light_line_top_padding);
        cornerRadius = resources_.getDimensionPixelSize(R.dimen.dialog_round_radius);
        margins = resources_.getDimensionPixelSize(R.dimen.dialog_margins);
        // The drawable that onDraw sets bounds on and draws under the rounded fill.
        backgroundDrawable = resources_.getDrawable(R.drawable.dialog_template);
    }
}

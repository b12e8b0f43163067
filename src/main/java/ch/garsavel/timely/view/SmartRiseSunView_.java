/*
 * Loads SmartRiseSunView's offsets and drawables from resources in every constructor, so onDraw
 * has non-null drawables and sizes before the view is first drawn. The dimension values become
 * whole pixel counts that position the sun and the rays' pivot and inset.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class SmartRiseSunView_ extends SmartRiseSunView {

    private Context context_;
    private boolean alreadyInflated_ = false;

    public SmartRiseSunView_(Context context) {
        super(context);
        initResources();
    }

    public SmartRiseSunView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public SmartRiseSunView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    private void initResources() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
        Resources resources_ = context_.getResources();
        // getDimensionPixelSize converts the dimension to an integer pixel count for the current
        // display density.
        sunInsetX = resources_.getDimensionPixelSize(R.dimen.smart_rise_sun_distance);
        raysCenterY = resources_.getDimensionPixelSize(R.dimen.smart_rise_rays_center_distance);
        raysCenterX = resources_.getDimensionPixelSize(R.dimen.rays_center);
        raysInsetY = resources_.getDimensionPixelSize(R.dimen.smart_rise_rays_distance);
        // Each drawable is loaded once per view instance and reused for every draw.
        sunDrawable = resources_.getDrawable(R.drawable.smart_rise_sun);
        raysDrawable = resources_.getDrawable(R.drawable.smart_rise_rays);
        backgroundDrawable = resources_.getDrawable(R.drawable.smart_rise_background);
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the inflation hook to the first call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            rebind();
        }

        super.onFinishInflate();
    }

    private void rebind() {
    }
}

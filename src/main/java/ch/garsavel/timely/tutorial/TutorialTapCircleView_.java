/*
 * View subclass that reads the circle radius and stroke width from resources during construction
 * and, on the first onFinishInflate, builds the paint through initPaint.
 */
package ch.garsavel.timely.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class TutorialTapCircleView_
    extends TutorialTapCircleView {

    private Context context;

    private boolean initialized = false;

    public TutorialTapCircleView_(Context context) {
        super(context);
        initResources();
    }

    public TutorialTapCircleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public TutorialTapCircleView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    private void initResources() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
        }
        // Both sizes are loaded in the constructor, so they are ready before initPaint and
        // onMeasure use them.
        Resources resources_ = this.context.getResources();
        radius = resources_.getDimensionPixelSize(R.dimen.tutorial_tap_circle_radius);
        strokeWidth = resources_.getDimensionPixelSize(R.dimen.tutorial_tap_circle_stroke_width);
    }

    private void initViews() {
        initPaint();
    }

    @Override
    public void onFinishInflate() {
        // The flag makes paint setup run at most once, even if onFinishInflate is called again.
        if(!initialized) {
            initialized = true;
            initViews();
        }
        super.onFinishInflate();
    }

}

/*
 * Adds the sizes to the pattern view. Every constructor reads the large and small radii, the
 * stroke width and the line width from resources as whole pixels, and the first onFinishInflate
 * calls initPaints. The order matters because initPaints uses strokeWidth and lineWidth, which
 * hold values only after the constructor has loaded them.
 */
package ch.garsavel.timely.challenge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class DrawPatternView_
    extends DrawPatternView
{

    private Context context_;
    private boolean initialized_ = false;

    public DrawPatternView_(Context context) {
        super(context);
        loadDimensions();
    }

    public DrawPatternView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDimensions();
    }

    public DrawPatternView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDimensions();
    }

    private void loadDimensions() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        Resources resources_ = context_.getResources();
        largeRadius = resources_.getDimensionPixelSize(R.dimen.draw_pattern_large_circle_radius);
        strokeWidth = resources_.getDimensionPixelSize(R.dimen.draw_pattern_stroke_width);
        lineWidth = resources_.getDimensionPixelSize(R.dimen.draw_pattern_line_width);
        smallRadius = resources_.getDimensionPixelSize(R.dimen.draw_pattern_small_circle_radius);
    }

    private void afterInflate() {
        initPaints();
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the paint setup to a single run even if onFinishInflate is called again.
        if (!initialized_) {
            initialized_ = true;
            afterInflate();
        }
        super.onFinishInflate();
    }

}

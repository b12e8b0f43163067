/*
 * Frame layout that shows its first child, a ThemePreviewView, as a horizontally centred square
 * and scales its own drawing about the top centre. setScale and setPreviewAlpha forward to that
 * child, so the first child must exist and be a ThemePreviewView.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScalableThemePreviewWithIconContainer extends FrameLayout {

    private float scale = 1.0f;
    private int centerX;

    public ScalableThemePreviewWithIconContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // FrameLayout skips onDraw by default; this enables it so that the canvas scale is
        // applied.
        setWillNotDraw(false);
    }

    public ScalableThemePreviewWithIconContainer(Context context) {
        this(context, null);
    }

    public ScalableThemePreviewWithIconContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setScale(float scale) {
        this.scale = scale;

        ThemePreviewView v = (ThemePreviewView) getChildAt(0);
        v.setScale(scale);

        invalidate();
    }

    public float getScale() {
        return this.scale;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            ThemePreviewView v = (ThemePreviewView) getChildAt(0);
            // layout so that it is square
            int size = bottom - top;
            // The side equals the height. For example, width 400 and height 200 give half 100,
            // child bounds 100..300 by 0..200, and centerX 200.
            int halfSize = size / 2;
            v.layout(getWidth() / 2 - halfSize, 0, getWidth() / 2 + halfSize, size);
            centerX = getWidth() / 2;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.scale(scale, scale, centerX, 0);
        super.onDraw(canvas);
    }

    public void setPreviewAlpha(float alpha) {
        ((ThemePreviewView) getChildAt(0)).setDrawAlpha(alpha);
    }
}

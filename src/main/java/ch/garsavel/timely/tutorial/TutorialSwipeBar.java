/*
 * Draws a solid bar from the left edge with a variable width and the full view height. The paint
 * exists only after initPaint, which the generated subclass calls when inflation finishes, so
 * setColor must not be called before that. With the default width of 0 nothing is drawn.
 */
package ch.garsavel.timely.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import ch.garsavel.timely.view.InjectableView;

/**
 * Displays the swipe bar in the tutorial
 */
public class TutorialSwipeBar extends InjectableView {

    private Paint paint;
    private float barWidth;

    public TutorialSwipeBar(Context context) {
        this(context, null);
    }

    public TutorialSwipeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutorialSwipeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void initPaint() {
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Does not invalidate, so the new colour only appears on the next redraw, for example after
     * setBarWidth.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
        invalidate();
    }

    public float getBarWidth() {
        return barWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, barWidth 120 on a view 40 tall fills the rectangle from (0,0) to (120,40).
        canvas.drawRect(0, 0, barWidth, getHeight(), paint);
    }
}

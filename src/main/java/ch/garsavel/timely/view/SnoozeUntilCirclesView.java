/*
 * Draws two concentric stroked rings centred in the view, coloured from a background sample taken
 * under the view's screen centre. Radii and colours are recomputed in onLayout when the bounds
 * change, and onDraw only paints the cached values. strokeWidth, gap and circleWidth must be set
 * and updatePaints called before layout. setSampler must be called before the first changed
 * layout, because the sampler is used unchecked.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;

public class SnoozeUntilCirclesView
    extends View
{

    private Paint innerPaint = new Paint();
    private Paint outerPaint = new Paint();

    int strokeWidth;
    private int innerRadius;
    private int outerRadius;
    int gap;
    int circleWidth;

    private ColorLookup sampler;

    private ColorStyle tintHolder = new ColorStyle();

    public SnoozeUntilCirclesView(Context context) {
        this(context, null);
    }

    public SnoozeUntilCirclesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnoozeUntilCirclesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets only style, stroke width and antialiasing; colours come later from applySampledColors.
     * strokeWidth must already hold its final value when this runs.
     */
    void updatePaints() {
        innerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStyle(Paint.Style.STROKE);

        innerPaint.setStrokeWidth(strokeWidth);
        outerPaint.setStrokeWidth(strokeWidth);

        innerPaint.setAntiAlias(true);
        outerPaint.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // Half the stroke is subtracted because a stroke is centred on its radius. Example:
            // width 200, circleWidth 20, stroke 4 and gap 6 give an outer radius of 100-20-2 = 78
            // and an inner radius of 78-6-4 = 68, leaving 6 px clear between the ring edges.
            int offset = strokeWidth / 2;
            outerRadius = getWidth() / 2 - circleWidth - offset;
            innerRadius = outerRadius - gap - strokeWidth;

            applySampledColors();
        }
    }

    /**
     * getLocationOnScreen returns the top-left corner, so half the size is added to sample at the
     * centre. One computed style feeds both paints, with a different shade argument for each ring.
     */
    private void applySampledColors() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int x = location[0] + getWidth() / 2;
        int y = location[1] + getHeight() / 2;
        int index = sampler.getIndexAtLocation(x, y);

        ContrastColors.computeColorInto(index, ContrastColors.ColorPreset.SNOOZE_BUTTON_CIRCLES, tintHolder);
        tintHolder.applyShadedToPaint(outerPaint, 63);
        tintHolder.applyShadedToPaint(innerPaint, 127);
    }

    /**
     * Uses the radii cached by the last changed layout; before any such layout both are 0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int xc = getWidth() / 2;
        int yc = getHeight() / 2;
        canvas.drawCircle(xc, yc, innerRadius, innerPaint);
        canvas.drawCircle(xc, yc, outerRadius, outerPaint);
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

}

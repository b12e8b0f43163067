/*
 * Draws the dialog's backdrop in three layers: a template drawable, a rounded rectangle filled
 * with the shader of a separate BackgroundView, and a highlight line along the top edge. Offsets
 * are measured so that the fill lines up on screen with that background view. The line color comes
 * from the sampler at this view's screen Y. A layout change only sets a flag, and the next onDraw
 * recomputes the offsets and the shader. Before the first draw, setSampler and setBackgroundView
 * must be called, and backgroundDrawable and the sizes must be set, as the subclass does.
 */
package ch.garsavel.timely.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.theme2.ContrastColors.ColorPreset;
import ch.garsavel.timely.util.ColorUtils;

public class DialogBackgroundView extends View {

    // Collaborators
    private ColorLookup sampler;
    private BackgroundView backgroundView;

    // Sizes and positions
    int lightLinePadding, cornerRadius, margins;
    /**
     * The background view's screen position minus this view's screen position, recomputed by
     * updateLocationAndShader.
     */
    private int offsetX, offsetY;
    private int headerTop;
    private boolean needsLocationUpdate;
    private RectF rect = new RectF();

    // Styling
    Drawable backgroundDrawable;
    private Paint linePaint = new Paint();
    private Paint fillPaint = new Paint();

    public DialogBackgroundView(Context context) {
        this(context, null);
    }

    public DialogBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Rendered through a hardware layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    public void setBackgroundView(BackgroundView backgroundView) {
        this.backgroundView = backgroundView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // Only marks the position as stale; the screen lookup and shader refresh wait until
            // the next draw.
            needsLocationUpdate = true;
        }
    }

    private void updateLocationAndShader() {
        // Figure out how far view is offset from the background view
        int loc[] = new int[2];
        int loc2[] = new int[2];
        backgroundView.getLocationOnScreen(loc);
        getLocationOnScreen(loc2);
        // Example: background at screen (0,0) and this view at (40,300) give an offset of
        // (-40,-300). Translating by that puts the background's origin at the canvas origin, so
        // its shader lines up.
        offsetX = loc[0] - loc2[0];
        offsetY = loc[1] - loc2[1];
        // This view's screen top, which the header line uses as its sampling position.
        headerTop = loc2[1];

        // Set the drawing parameters
        fillPaint.setShader(backgroundView.getCurrentShaderWithoutPlanet());
        // Clearing the flag keeps later draws from repeating the lookups until the next layout
        // change.
        needsLocationUpdate = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recalculate offsets and shader after a layout change
        if (needsLocationUpdate) {
            updateLocationAndShader();
        }

        // Offset by the distance between this view and the background view
        int width = this.getWidth();
        int height = this.getHeight();
        canvas.translate(offsetX, offsetY);
        // Moving the bounds by minus the offset cancels the translate. With offset (-40,-300) and
        // width 200, the bounds start at (40,300) and land on this view's area from 0 to 200.
        backgroundDrawable.setBounds(-offsetX, -offsetY, width - offsetX, height - offsetY);
        backgroundDrawable.draw(canvas);

        // The fill rectangle is the view's area, inset by margins on every side, in the translated
        // coordinates.
        rect.set(-offsetX + margins,
                -offsetY + margins,
                width - offsetX - margins,
                height - offsetY - margins);

        // Fill
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);

        // Line across top of header
        int sampledHeaderColor = sampler.getIndexAtScreenY(headerTop);
        // Turns the sampled value at the header's screen Y into an ARGB color using the
        // dialog-highlight preset.
        int headerColor = ContrastColors.computeArgb(sampledHeaderColor,
                ColorPreset.DIALOG_HIGHLIGHT);
        linePaint.setColor(headerColor);
        // A horizontal line on the rectangle's top edge, inset by lightLinePadding at both ends.
        canvas.drawLine(-offsetX + margins + lightLinePadding,
                -offsetY + margins,
                width - offsetX - margins - lightLinePadding,
                -offsetY + margins, linePaint);

        // A second line one pixel lower, inset by half the padding and blended halfway toward the
        // sampled color. With a padding of 4, the first line is inset 4 and the second 2. A
        // padding of 1 or less skips it, since half of 1 is 0 in integer division.
        if (lightLinePadding > 1) {
            headerColor = ColorUtils.blend(sampledHeaderColor, headerColor, 0.5f);
            linePaint.setColor(headerColor);
            canvas.drawLine(-offsetX + margins + lightLinePadding / 2,
                    -offsetY + margins + 1,
                    width - offsetX - margins - lightLinePadding / 2,
                    -offsetY + margins + 1, linePaint);
        }
    }

    /**
     * An empty override, so no drawing cache is built for this view.
     */
    @Override
    public void buildDrawingCache(boolean autoScale) {
    }
}

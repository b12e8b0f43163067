/*
 * Thin hardware-layered view that shades a boundary: a horizontal gradient between transparent and
 * translucent black fills it, and a one-pixel darker line marks one edge. The rightAligned
 * attribute, true by default, makes the gradient darken toward the right and puts the line on the
 * right; otherwise both sit on the left. The shader is rebuilt only when layout reports a change.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.R;
import ch.garsavel.timely.util.ColorUtils;

public class TabletAreaSeparatorView extends View {

    /**
     * Shared gradient stops: transparent to black at alpha 51, and the reverse.
     */
    private static int[] fadeInColors = new int[] {0, ColorUtils.withAlpha(Color.BLACK, 51)};
    private static int[] fadeOutColors = new int[] {ColorUtils.withAlpha(Color.BLACK, 51), 0 };

    private Paint edgePaint = new Paint();

    private Paint gradientPaint = new Paint();

    private boolean rightAligned;

    public TabletAreaSeparatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabletAreaSeparatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the first attribute of the styleable; the array is recycled in finally even if
        // reading throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TabletAreaSeparatorView, defStyle, 0);
        if (a != null) {
            try {
                rightAligned = a.getBoolean(0, true);
            } finally {
                a.recycle();
            }
        }

        edgePaint.setColor(ColorUtils.withAlpha(Color.BLACK, 70));
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public TabletAreaSeparatorView(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // The gradient spans the current width, so it must be rebuilt after a layout change;
            // CLAMP keeps the end colors past the ends.
            gradientPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, rightAligned ? fadeInColors : fadeOutColors, null, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
        if (rightAligned) {
            // The edge line is one pixel wide, e.g. width 12 draws x from 11 to 12.
            canvas.drawRect(getWidth() - 1, 0, getWidth(), getHeight(), edgePaint);
        } else {
            canvas.drawRect(0, 0, 1, getHeight(), edgePaint);
        }
    }
}

/*
 * Compact round swatch for a picked color. It draws a translucent outer disc, a thin ring, the
 * color disc inset by a border width, and a ring over the color disc's edge. setColor picks a
 * contrasting tint for the disc and rings from the color's lightness. setPressed swaps the disc
 * between its normal and pressed tint, and the picked color survives state save and restore
 * through a Bundle.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.R;
import ch.garsavel.timely.util.ColorUtils;

public class CollapsedColorPickerView extends View {
    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint colorPaint = new Paint();
    private Rect bounds = new Rect();
    private int strokeWidth = 2;
    private int borderWidth;
    /**
     * normalColor and pressedColor also stay 0 until setColor runs, so pressing before then sets a
     * fully transparent fill.
     */
    private int pickedColor = 0;
    private int normalColor;
    private int pressedColor;

    public CollapsedColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fillPaint.setColor(0x33FFFFFF);
        fillPaint.setAntiAlias(true);
        strokePaint.setColor(0x33FFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        colorPaint.setAntiAlias(true);
        borderWidth = getResources().getDimensionPixelSize(R.dimen.theme_creation_color_border);
    }

    public CollapsedColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsedColorPickerView(Context context) {
        this(context, null);
    }

    public void setColor(int color) {
        pickedColor = color;
        colorPaint.setColor(color);
        // Light colors get a faint black ring and dark colors a faint white one. The pressed fill
        // raises alpha, 0x11 to 0x44 for light and 0x33 to 0x66 for dark.
        if (ColorUtils.isLight(color)) {
            normalColor = 0x11000000;
            pressedColor = 0x44000000;
            fillPaint.setColor(normalColor);
            strokePaint.setColor(normalColor);
        } else {
            normalColor = 0x33FFFFFF;
            pressedColor = 0x66FFFFFF;
            fillPaint.setColor(normalColor & 0x33FFFFFF);
            strokePaint.setColor(normalColor & 0x33FFFFFF);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            bounds.left = 0;
            bounds.top = 0;
            bounds.bottom = b - t;
            bounds.right = r - l;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Center and radii all come from the width, so the view is drawn as a square. Example:
        // width 48, strokeWidth 2 and borderWidth 4 give radii 24, 22, 18 and 17.
        float center = bounds.right / 2.0f;
        canvas.drawCircle(center, center, center, fillPaint);
        float radius = center - strokeWidth;
        canvas.drawCircle(center, center, radius, strokePaint);
        radius -= borderWidth;
        canvas.drawCircle(center, center, radius, colorPaint);
        // Pulling in by half a stroke keeps this ring inside the color disc's edge.
        canvas.drawCircle(center, center, radius - strokeWidth / 2.0f, strokePaint);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setColor(bundle.getInt("pickedColor"));
            // The picked color is restored first, then the View's own state is read back from the
            // nested key.
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The View's own state is nested under its own key so the superclass gets back exactly
        // what it saved.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("pickedColor", pickedColor);
        return bundle;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Only the outer disc changes; the rings keep the tint set by setColor.
        if (pressed) {
            fillPaint.setColor(pressedColor);
        } else {
            fillPaint.setColor(normalColor);
        }
        invalidate();
    }
}

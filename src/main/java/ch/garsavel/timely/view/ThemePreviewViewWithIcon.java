/*
 * Adds a centered icon drawn at its intrinsic size over the ThemePreviewView tile, with the icon's
 * alpha following the tile's draw alpha.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public class ThemePreviewViewWithIcon extends ThemePreviewView {
    private final Drawable icon;
    private int iconAlpha=150;

    public ThemePreviewViewWithIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The icon comes from the first attribute of the ThemePreviewViewWithIcon styleable and
        // may be null, in which case onDraw skips it.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ThemePreviewViewWithIcon, defStyle, 0);

        try {
            icon = a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    public ThemePreviewViewWithIcon(Context context) {
        this(context, null);
    }

    public ThemePreviewViewWithIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(icon != null) {
            int cX = getWidth() / 2;
            int cY = getHeight() / 2;

            int halfW = icon.getIntrinsicWidth() / 2;
            int halfH = icon.getIntrinsicHeight() / 2;
            icon.setAlpha(iconAlpha);
            icon.setBounds(cX - halfW, cY - halfH, cX + halfW, cY + halfH);

            icon.draw(canvas);
        }
    }

    @Override
    public void setDrawAlpha(float v) {
        super.setDrawAlpha(v);

        // Maps 0.4 to 0 and 0.8 to 1, so iconAlpha runs from 100 to 255, e.g. v = 0.6 gives iV 0.5
        // and alpha 177. The new alpha appears at the next draw, triggered by the superclass
        // invalidate.
        float iV = (v - 0.4f) / 0.4f;

        iconAlpha = (int) (155 * iV + 100);
    }
}

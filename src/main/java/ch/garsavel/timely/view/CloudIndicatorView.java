/*
 * Draws a horizontal row of overlapping cloud icons, one per item, each big or small and on or
 * off. Measuring and drawing walk the items the same way. Each icon after the first is pulled left
 * by an indent chosen by the size of the icon before it, so the measured width and the draw
 * positions agree. The four drawables and two indents must be set before the first measure, and
 * the whole row is dimmed to alpha 120 when not active.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class CloudIndicatorView extends View {

    Drawable smallOnDrawable;
    Drawable smallOffDrawable;
    Drawable bigOnDrawable;
    Drawable bigOffDrawable;
    int smallIndent;
    int bigIndent;

    /**
     * One icon in the row: big picks the large drawable and on picks the lit variant.
     */
    public static class CloudItem {
        boolean big;
        boolean on;
    }

    private List<CloudItem> items = Collections.emptyList();
    private boolean active;

    public CloudIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CloudIndicatorView(Context context) {
        this(context, null);
    }

    public CloudIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Mutating gives these drawables their own state, so color filters and alpha set later do not
     * spill onto other drawables loaded from the same resource.
     */
    void mutateDrawables() {
        bigOnDrawable.mutate();
        bigOffDrawable.mutate();
        smallOnDrawable.mutate();
        smallOffDrawable.mutate();
    }

    public void setItems(List<CloudItem> items, boolean active) {
        this.items = items;
        this.active = active;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        boolean big = false;

        for (int i = 0; i < items.size(); i++) {
            CloudItem cloudItem = items.get(i);

            if (i != 0) {
                // The overlap depends on the previous item's size, not the current one. Example: a
                // small icon then a big one, with small width 20, big width 30 and smallIndent 4,
                // gives 20 - 4 + 30 = 46.
                width -= big ? bigIndent : smallIndent;
            }

            width += cloudItem.big ? bigOnDrawable.getIntrinsicWidth() : smallOnDrawable.getIntrinsicWidth();
            big = cloudItem.big;
        }

        // Height always uses the big icon's height plus bottom padding, and the parent's measure
        // specs are ignored.
        setMeasuredDimension(width, bigOnDrawable.getIntrinsicHeight() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int translate = 0;
        int pad = getPaddingBottom();
        boolean big = false;

        for (int i = 0; i < items.size(); i++) {
            CloudItem cloudItem = items.get(i);

            if (i != 0) {
                translate -= big ? bigIndent : smallIndent;
            }

            Drawable drawable = pickDrawable(cloudItem);
            drawable.setAlpha(active ? 255 : 120);

            // The top offset pushes shorter icons down so their bottoms line up with the big
            // icon's, and the bottom edge stops above the bottom padding.
            drawable.setBounds(translate, bigOnDrawable.getIntrinsicHeight() - drawable.getIntrinsicHeight(),
                    translate + drawable.getIntrinsicWidth(), getHeight() - pad);
            drawable.draw(canvas);
            translate += cloudItem.big ? bigOnDrawable.getIntrinsicWidth() : smallOnDrawable.getIntrinsicWidth();
            big = cloudItem.big;
        }
    }

    private Drawable pickDrawable(CloudItem cloudItem) {
        if (cloudItem.on) {
            if (cloudItem.big) {
                return bigOnDrawable;
            } else {
                return smallOnDrawable;
            }
        } else {
            if (cloudItem.big) {
                return bigOffDrawable;
            } else {
                return smallOffDrawable;
            }
        }
    }

    public void setColorFilter(int color) {
        invalidate();
        bigOnDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        bigOffDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        smallOnDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        smallOffDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}

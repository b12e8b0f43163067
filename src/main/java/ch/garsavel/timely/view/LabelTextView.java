/*
 * TextView that chooses its text colours from the background behind its centre. Whenever layout
 * changes its bounds, it samples the background lookup and computes a contrasting low-emphasis
 * text style.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;

public class LabelTextView extends TextView {

    /**
     * Allocated once and filled again on each layout.
     */
    private ColorStyle colorStyle = new ColorStyle();
    private ColorLookup backgroundLookup;

    public LabelTextView(Context context) {
        super(context);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBackgroundSampler(ColorLookup sampler) {
        this.backgroundLookup = sampler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // backgroundLookup must be set through setBackgroundSampler before the first layout that
        // changes the bounds.
        if(changed) {
            // Both coordinates are the centre of the new bounds, in the parent's coordinates.
            int centerX = (getLeft() + getRight())/2;
            int centerY = (top + bottom)/2;
            int sampledColorId = backgroundLookup.getIndexAtDirect(centerX, centerY);
            ColorLookup.Rgb backgroundColorId = backgroundLookup.getTopSample();
            ContrastColors.computeBackgroundColorInto(backgroundColorId, sampledColorId, ContrastColors.ColorPreset.TEXT_LOW, colorStyle);
            colorStyle.applyToText(this);
        }
    }
}

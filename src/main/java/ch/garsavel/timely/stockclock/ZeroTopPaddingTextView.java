/*
 * A TextView that turns off the font's extra padding and then sets all four paddings itself. Left,
 * top and bottom come out as zero, and the right side uses a stored value that setPaddingRight can
 * change.
 */
package ch.garsavel.timely.stockclock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with zero padding on the top and bottom
 */
public class ZeroTopPaddingTextView extends TextView {

    private int paddingRight = 0;

    public ZeroTopPaddingTextView(Context context) {
        this(context, null);
    }

    public ZeroTopPaddingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZeroTopPaddingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIncludeFontPadding(false);
        // Because this runs after the superclass constructor, it overwrites any padding that came
        // from XML attributes.
        applyPadding();
    }

    public void applyPadding() {
        // Both factors are zero, so the top and bottom padding are zero for any text size: 48px
        // times -0.0 casts to 0.
        final float top = -0.0F;
        final float bottom = -0.0F;
        int leftPadding = 0;
        int topPadding = (int) (getTextSize() * top);
        int rightPadding = paddingRight;
        int bottomPadding = (int) (bottom * getTextSize());
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    /**
     * The new value is applied at once, and later applyPadding calls keep it.
     */
    public void setPaddingRight(int pad) {
        paddingRight = pad;
        applyPadding();
    }
}

/*
 * Text view that uses Roboto-Thin.ttf and raises the threshold to Jelly Bean MR1, so API 16
 * devices also load the font from the cache.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class RobotoThinTextView extends RobotoTextView {
    public RobotoThinTextView(Context context) {
        super(context);
    }

    public RobotoThinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoThinTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs inside the superclass constructor, so it must not use this class's fields.
     */
    @Override
    public String getFontName() {
        return "Roboto-Thin.ttf";
    }

    @Override
    public int getMinVersionCode() {
        return Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}

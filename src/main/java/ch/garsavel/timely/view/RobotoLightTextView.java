/*
 * Text view that supplies Roboto-Light.ttf as the font RobotoTextView loads and keeps the
 * inherited Jelly Bean threshold, so only devices below that level get the cached font.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;

public class RobotoLightTextView extends RobotoTextView {
    public RobotoLightTextView(Context context) {
        super(context);
    }

    public RobotoLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getFontName() {
        return "Roboto-Light.ttf";
    }
}

package ch.garsavel.timely.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import ch.garsavel.timely.theme2.ColorStyle;

/**
 * The header of a group of settings rows.
 */
public class ColorableCategoryPreference extends TextView {

    public ColorableCategoryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.BOTTOM);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding / 4);
        setTextSize(14);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void applyColorScheme(ColorStyle style) {
        style.applyToText(this);
    }
}

package ch.garsavel.timely.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.inject.ViewInjector;

import javax.inject.Inject;

/**
 * Text view that loads its font from the cache when running on an API level below
 * {@link #getMinVersionCode()}, and uses the system font on newer devices.
 */
public abstract class RobotoTextView extends TextView {

    @Inject
    Cache cache;

    public RobotoTextView(Context context) {
        this(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inject before the version check, because the typeface step reads cache.
        ViewInjector.injectView(this);

        // Both hooks are called from this constructor, before subclass fields are set, so
        // overrides must return constants.
        if (Build.VERSION.SDK_INT < getMinVersionCode()) {
            setTypeface(cache.getFonts().getTypeface(getFontName()));
        }
    }

    /**
     * Font name to use
     *
     * @return Name of the font to load and apply
     */
    abstract public String getFontName();

    /**
     * @return Smallest API version for which we do NOT need to add this font manually
     */
    public int getMinVersionCode() {
        return Build.VERSION_CODES.JELLY_BEAN;
    }
}

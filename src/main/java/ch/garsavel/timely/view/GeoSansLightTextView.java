/*
 * TextView that receives its Cache and FontUtil by injection during construction and sets
 * FontUtil's date typeface on itself.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.util.FontUtil;

import javax.inject.Inject;

public class GeoSansLightTextView extends TextView {
    @Inject
    Cache cache;

    @Inject
    FontUtil fontUtil;

    public GeoSansLightTextView(Context context) {
        this(context, null);
    }

    public GeoSansLightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeoSansLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Injection must come before setTypeface, since fontUtil is null until then.
        ViewInjector.injectView(this);

        setTypeface(fontUtil.getDateTypeface());
    }
}

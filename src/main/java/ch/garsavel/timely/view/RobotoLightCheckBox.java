/*
 * Check box that, on API levels below Jelly Bean, loads Roboto Light from the injected cache and
 * sets it as its typeface.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.inject.ViewInjector;

import javax.inject.Inject;

public class RobotoLightCheckBox extends CheckBox {

    @Inject
    Cache cache;

    public RobotoLightCheckBox(Context context) {
        this(context, null);
    }

    public RobotoLightCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RobotoLightCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Injection has to happen here, before the font lookup below dereferences cache.
        ViewInjector.injectView(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setTypeface(cache.getFonts().getTypeface("Roboto-Light.ttf"));
        }
    }
}

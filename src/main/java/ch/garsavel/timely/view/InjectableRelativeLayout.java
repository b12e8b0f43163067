/*
 * RelativeLayout that runs view injection in its full constructor. The shorter constructors
 * delegate to it with a null attribute set and a default style of 0.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ch.garsavel.timely.inject.ViewInjector;

public class InjectableRelativeLayout extends RelativeLayout {
    public InjectableRelativeLayout(Context context) {
        this(context, null);
    }

    public InjectableRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InjectableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewInjector.injectView(this);
    }
}

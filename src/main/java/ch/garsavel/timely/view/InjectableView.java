/*
 * View that runs view injection in its full constructor. The shorter constructors delegate to it
 * with null attributes and a default style of 0.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.inject.ViewInjector;

public class InjectableView extends View {
    public InjectableView(Context context) {
        this(context, null);
    }

    public InjectableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InjectableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewInjector.injectView(this);
    }
}

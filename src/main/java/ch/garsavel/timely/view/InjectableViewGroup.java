/*
 * ViewGroup base that runs view injection in its full constructor. Every other constructor funnels
 * into that one.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import ch.garsavel.timely.inject.ViewInjector;

public class InjectableViewGroup extends ViewGroup {
    public InjectableViewGroup(Context context) {
        this(context, null);
    }

    public InjectableViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InjectableViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewInjector.injectView(this);
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
    }
}

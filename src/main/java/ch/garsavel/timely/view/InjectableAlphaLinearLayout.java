/*
 * AlphaLinearLayout that runs view injection once its superclass is constructed. It offers only
 * the context and context-plus-attributes constructors.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;

import ch.garsavel.timely.inject.ViewInjector;

public class InjectableAlphaLinearLayout extends AlphaLinearLayout {
    public InjectableAlphaLinearLayout(Context context) {
        this(context, null);
    }

    public InjectableAlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewInjector.injectView(this);
    }
}

/*
 * Separator variant that caches its context after each constructor and calls onViewReady once, on
 * the first onFinishInflate, before the superclass handler runs.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

public final class TabletAreaSeparatorView_ extends TabletAreaSeparatorView {
    private Context context;
    private boolean initialized = false;

    private void onViewReady() {
    }

    private void initContext() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
        }
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the hook to a single run even if inflation finishes again.
        if (!initialized) {
            initialized = true;
            onViewReady();
        }
        super.onFinishInflate();
    }

    public TabletAreaSeparatorView_(Context context) {
        super(context);
        initContext();
    }

    public TabletAreaSeparatorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext();
    }

    public TabletAreaSeparatorView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext();
    }

}

/*
 * Reads the underline height into strokeWidth right after construction, then on the first
 * onFinishInflate copies it into the line paint via applyStrokeWidth. Loading it in the
 * constructor means the value is already present when inflation finishes.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class UnderlinedSwitchView_ extends UnderlinedSwitchView {
    private Context context;
    private boolean viewsInitialized = false;

    private void applyOnInflate() {
        applyStrokeWidth();
    }

    private void loadResources() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }

        Resources res = context.getResources();
        strokeWidth = res.getDimensionPixelSize(R.dimen.underline_height);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the paint update to a single run even if onFinishInflate is called again.
        if (!viewsInitialized) {
            viewsInitialized = true;
            applyOnInflate();
        }

        super.onFinishInflate();
    }


    public UnderlinedSwitchView_(Context context) {
        super(context);
        loadResources();
    }

    public UnderlinedSwitchView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources();
    }

    public UnderlinedSwitchView_(Context context, AttributeSet attrs, int _defStyle) {
        super(context, attrs, _defStyle);
        loadResources();
    }
}

/*
 * Subclass of DigitalClockView that reads the two-pane resource flag during construction and marks
 * inflation as handled once.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class DigitalClockView_ extends DigitalClockView {
    private Context context;
    private boolean injected = false;

    public DigitalClockView_(Context context) {
        super(context);
        init_();
    }

    public DigitalClockView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DigitalClockView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
        // twoPane is assigned only after the parent constructor returns, so code in
        // DigitalClockView's constructor still sees it as false.
        twoPane = context.getResources().getBoolean(R.bool.two_pane_clock_view);
    }

    @Override
    public void onFinishInflate() {
        if (!injected) {
            injected = true;
            // loadFormats here is this class's own private method with an empty body.
            loadFormats();
        }
        super.onFinishInflate();
    }

    private void loadFormats() {
    }
}

/*
 * Subclass that loads the thumb drawable during construction and installs it as the thumb once
 * inflation finishes.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class ColorableSeekBar_ extends ColorableSeekBar {
    private Context context;
    private boolean injected = false;

    public ColorableSeekBar_(Context context) {
        super(context);
        init_();
    }

    public ColorableSeekBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ColorableSeekBar_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
        // It is loaded here, before onFinishInflate, so applyThumbTint and run() find a drawable.
        // A bar created in code rather than from XML never gets onFinishInflate, so setThumb is
        // never called with this drawable.
        thumbDrawable = context.getResources().getDrawable(R.drawable.scrubber_thumb_holo);
    }

    @Override
    public void onFinishInflate() {
        if (!injected) {
            injected = true;
            initViews();
        }
        super.onFinishInflate();
    }

    private void initViews() {
        applyThumbTint();
    }
}

/*
 * Reads the short_weekday_names flag into shortNames right after construction, so formatDayName
 * sees it from the first call. The once-only onFinishInflate hook does nothing further.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class WeekdaySelector_ extends WeekdaySelector {
    private Context context;
    private boolean viewsInitialized = false;

    private void initResources() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity_ = (Activity) context;
        }
        Resources resources_ = context.getResources();
        shortNames = resources_.getBoolean(R.bool.short_weekday_names);
    }

    private void onInflated() {
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the hook to one run even if onFinishInflate is called again.
        if (!viewsInitialized) {
            viewsInitialized = true;
            onInflated();
        }
        super.onFinishInflate();
    }


    public WeekdaySelector_(Context context) {
        super(context);
        initResources();
    }

    public WeekdaySelector_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }
}

/*
 * Concrete lap list that, right after the parent constructor, loads from resources the maximum gap
 * added between a row's left and right widths and obtains the layout inflater used to create rows.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import ch.garsavel.timely.R;

public final class LapListView_ extends LapListView {
    private boolean initialized = false;

    private Context context;

    public LapListView_(Context context) {
        super(context);
        initListView();
    }

    public LapListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListView();
    }

    private void initListView() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
        // These fields are still unset while LapListView's constructor runs, so nothing in that
        // constructor may use them.
        maxLapGapWidth = context.getResources().getDimensionPixelSize(R.dimen.stopwatch_max_lap_gap_width);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void bindViews() {
    }

    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            bindViews();
        }
        super.onFinishInflate();
    }

}

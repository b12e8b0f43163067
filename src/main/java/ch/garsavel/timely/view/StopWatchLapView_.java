/*
 * Loads the lap label string in each constructor. On the first onFinishInflate it finds the seven
 * text views by id and applies the font. applyFont reads lapLabel and every bound view, so it has
 * to follow both steps, and viewsBound limits this to one run.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class StopWatchLapView_
    extends StopWatchLapView
{

    private Context context;
    private boolean viewsBound = false;

    public StopWatchLapView_(Context context) {
        super(context);
        this.initContext();
    }

    public StopWatchLapView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initContext();
    }

    private void initContext() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
        }
        Resources resources_ = context.getResources();
        // Used both in the lap number text and in the string that selects the typeface.
        lapLabel = resources_.getString(R.string.stop_watch_lap);
    }

    private void bindViews() {
        lapTimeSecondTagView = ((TextView) findViewById(R.id.lapTimeSecondTag));
        lapTimeSecondView = ((TextView) findViewById(R.id.lapTimeSecond));
        lapNumberView = ((TextView) findViewById(R.id.lapNumber));
        lapTimeHourView = ((TextView) findViewById(R.id.lapTimeHour));
        lapTimeHourTagView = ((TextView) findViewById(R.id.lapTimeHourTag));
        lapTimeMinuteTagView = ((TextView) findViewById(R.id.lapTimeMinuteTag));
        lapTimeMinuteView = ((TextView) findViewById(R.id.lapTimeMinute));
    }

    @Override
    public void onFinishInflate() {
        if (!viewsBound) {
            viewsBound = true;
            this.bindViews();
            // The font is applied after binding, because applyFont sets the typeface on each bound
            // view and reads the tag texts.
            this.applyFont();
        }
        super.onFinishInflate();
    }

}

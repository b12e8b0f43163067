/*
 * Concrete lap scroll container that, once inflation finishes, looks up its child with id
 * lapListView and stores it as the list the parent class reads during layout and touch handling.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class LapListScrollView_ extends LapListScrollView {
    private boolean initialized = false;

    private Context context;

    public LapListScrollView_(Context context) {
        super(context);
        initScrollView();
    }

    public LapListScrollView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    public LapListScrollView_(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initScrollView();
    }

    private void initScrollView() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    private void bindListView() {
        // The child with this id must be a LapListView_, or the cast fails.
        listView = (LapListView_) findViewById(R.id.lapListView);
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the lookup to one pass, and the lookup runs before the super call.
        if (!initialized) {
            initialized = true;
            bindListView();
        }
        super.onFinishInflate();
    }

}

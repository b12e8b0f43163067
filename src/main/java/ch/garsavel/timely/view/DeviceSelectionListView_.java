/*
 * Subclass that fetches the LayoutInflater during construction, so setDevices can inflate rows
 * even before this view's own inflation completes.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public final class DeviceSelectionListView_ extends DeviceSelectionListView {
    private Context context;
    private boolean injected = false;

    public DeviceSelectionListView_(Context context) {
        super(context);
        init_();
    }

    public DeviceSelectionListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
        // The parent's createItem dereferences inflater, so it must be set before any setDevices
        // call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onFinishInflate() {
        // initViews has no body, so the flag only records that inflation finished once.
        if (!injected) {
            injected = true;
            initViews();
        }
        super.onFinishInflate();
    }

    private void initViews() {
    }
}

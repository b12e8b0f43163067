/*
 * Subclass that obtains the LayoutInflater during construction for the parent's row inflation.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public final class DevicesFragmentView_ extends DevicesFragmentView {
    private Context context;
    private boolean injected = false;

    public DevicesFragmentView_(Context context) {
        super(context);
        init_();
    }

    public DevicesFragmentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DevicesFragmentView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
        // This is set before any setDevices call can reach the parent's createItem, which
        // dereferences inflater.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onFinishInflate() {
        if (!injected) {
            injected = true;
            // This calls the class's own private, empty createItem, not the parent's private one
            // that inflates rows, so inflation only sets the flag.
            createItem();
        }
        super.onFinishInflate();
    }

    private void createItem() {
    }
}

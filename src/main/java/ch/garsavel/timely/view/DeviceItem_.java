/*
 * Subclass that, after inflation, finds the name switch and icon by id and then hooks up the
 * switch once.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ch.garsavel.timely.R;

public final class DeviceItem_ extends DeviceItem {
    private Context context;
    private boolean injected = false;

    public DeviceItem_(Context context) {
        super(context);
        init_();
    }

    public DeviceItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    @Override
    public void onFinishInflate() {
        // This is guarded so repeated onFinishInflate calls do not repeat the lookups.
        if (!injected) {
            injected = true;
            initViews();
        }
        super.onFinishInflate();
    }

    private void initViews() {
        nameSwitch = (UnderlinedSwitchView) findViewById(R.id.device_name);
        iconView = (ImageView) findViewById(R.id.device_icon);
        // bindSwitch dereferences nameSwitch, so it must come after the lookups.
        bindSwitch();
    }
}

/*
 * Subclass of SettingsDialogListView whose constructors cache the view's context and set the
 * inherited inflater to a LayoutInflater. A one-time hook runs when XML inflation finishes, and
 * the initialized flag keeps afterInflate to a single run even if onFinishInflate is called again.
 */
package ch.garsavel.timely.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public final class SettingsDialogListView_ extends SettingsDialogListView {

    private boolean initialized = false;
    private Context context;

    public SettingsDialogListView_(Context context) {
        super(context);
        updateGradients();
    }

    public SettingsDialogListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateGradients();
    }

    private void updateGradients() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity_ = (Activity) context;
        }
        // This runs inside both constructors, so the inherited inflater is already set before
        // onFinishInflate can run.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            afterInflate();
        }
        super.onFinishInflate();
    }

    private void afterInflate() {
    }
}

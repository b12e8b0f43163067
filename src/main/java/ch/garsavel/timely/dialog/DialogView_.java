/*
 * Binds DialogView's child fields by id once inflation has finished, guarded so the binding
 * happens only once. Until onFinishInflate runs, those fields are null, so setContent,
 * setBackground and run() must not be called before then.
 */
package ch.garsavel.timely.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class DialogView_ extends DialogView {

    /**
     * Set on the first onFinishInflate so the id lookups are not repeated.
     */
    private boolean viewsBound = false;
    private Context context;

    public DialogView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext();
    }

    @Override
    public void onFinishInflate() {
        if (!viewsBound) {
            viewsBound = true;
            bindViews();
        } 
        // The fields are bound before the base onFinishInflate runs.
        super.onFinishInflate();
    }

    private void bindViews() {
        this.content = ((RelativeLayout) findViewById(R.id.content));
        this.background = ((DialogBackgroundView) findViewById(R.id.background));
        this.negativeButton = ((Button) findViewById(R.id.negativeButton));
        this.positiveButtonContainer = findViewById(R.id.positiveButton);
        // headerView takes the view with id header, which setContent hides when the title is -1.
        this.headerView = findViewById(R.id.header);
        this.buttonDivider = findViewById(R.id.buttonDivider);
        // The header field takes the view with id divider, and run() shades that view, not
        // headerView.
        this.header = findViewById(R.id.divider);
        this.positiveButtonInner = ((TextView) findViewById(R.id.positiveButtonInner));
        this.title = ((TextView) findViewById(R.id.titleText));
        this.titleDivider = findViewById(R.id.titleDivider);
        this.premiumBanner = findViewById(R.id.premiumBanner);
    }

    public DialogView_(Context context) {
        super(context);
        initContext();
    }

    private void initContext() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
        }
    }
}

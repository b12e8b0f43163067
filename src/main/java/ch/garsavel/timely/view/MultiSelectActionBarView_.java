/*
 * Subclass that fills the parent's three view fields. The constructors only store the context.
 * onFinishInflate looks up the children by id once, before calling super, so the parent's listener
 * and text setters can be used as soon as inflation returns.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class MultiSelectActionBarView_ extends MultiSelectActionBarView {


    private Context context;
    /**
     * Guards bindViews against a repeated onFinishInflate.
     */
    private boolean initialized = false;

    public MultiSelectActionBarView_(Context context) {
        super(context);
        initContext();
    }

    public MultiSelectActionBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext();
    }

    private void initContext()
    {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
        }
    }

    private void bindViews()
    {
        actionButton = (ImageButton) findViewById(R.id.action_bar_action);
        doneView = findViewById(R.id.action_done);
        selectionText = (TextView) findViewById(R.id.num_selection_text);
    }

    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            bindViews();
        }
        // Super runs after binding, so any parent logic at this point sees the fields set.
        super.onFinishInflate();
    }


}

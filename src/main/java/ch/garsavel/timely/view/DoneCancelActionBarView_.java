/*
 * Concrete view class that loads the separator colour in its constructors. On the first
 * onFinishInflate it looks up each child view by id and calls setupViews to wire the buttons.
 * Because init_ runs in the constructor, backgroundColor is already set when setupViews paints the
 * separator.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garsavel.timely.R;

/**
 * A reusable action bar view that allows canceling or finishing an editing operation.
 */
public final class DoneCancelActionBarView_
    extends DoneCancelActionBarView
{

    private Context context_;

    private boolean inflated = false;

    public DoneCancelActionBarView_(Context context) {
        super(context);
        init_();
    }

    public DoneCancelActionBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
        backgroundColor = getContext().getResources().getColor(R.color.separator_background);
    }

    private void findViews() {
        // Any id missing from the layout leaves its field null; only titleText and separator are
        // null-checked where they are used.
        cancelButton = findViewById(ch.garsavel.timely.R.id.action_cancel);
        doneText = (TextView) findViewById(ch.garsavel.timely.R.id.done_string);
        doneIcon = (ImageView) findViewById(ch.garsavel.timely.R.id.done_action_icon);
        titleText = (TextView) findViewById(ch.garsavel.timely.R.id.title);
        cancelIcon = (ImageView) findViewById(ch.garsavel.timely.R.id.cancel_action_icon);
        doneButton = findViewById(ch.garsavel.timely.R.id.action_done);
        cancelText = (TextView) findViewById(ch.garsavel.timely.R.id.cancel_string);
        separator = findViewById(ch.garsavel.timely.R.id.separator);
        setupViews();
    }

    @Override
    public void onFinishInflate() {
        // The inflated flag limits the lookup to the first call, so a repeated onFinishInflate
        // neither looks up views nor runs setupViews again.
        if (!inflated) {
            inflated = true;
            findViews();
        }
        super.onFinishInflate();
    }

}

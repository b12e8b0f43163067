/*
 * Subclass of SnoozeUntilView that reads textOffset from resources in each constructor. On the
 * first onFinishInflate it binds the text and circles children by id, before the parent's handler
 * runs.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class SnoozeUntilView_
    extends SnoozeUntilView
{

    private Context context_;

    public SnoozeUntilView_(Context context) {
        super(context);
        applyTextColor();
    }

    public SnoozeUntilView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextColor();
    }

    public SnoozeUntilView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTextColor();
    }

    /**
     * Private, so it is not the parent's method of the same name. It sets only textOffset, rounded
     * to whole pixels, and applies no colour.
     */
    private void applyTextColor() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        textOffset = context_.getResources().getDimensionPixelSize(R.dimen.snooze_until_text_offset);
    }

    private boolean viewsBound_ = false;

    private void bindViews() {
        text = ((TextView) findViewById(R.id.snooze_until_text));
        circles = ((SnoozeUntilCirclesView) findViewById(R.id.snooze_circles));
    }

    @Override
    public void onFinishInflate() {
        // bindViews runs once; either lookup returns null if the inflated layout lacks that id.
        if (!viewsBound_) {
            viewsBound_ = true;
            bindViews();
        }
        super.onFinishInflate();
    }

}

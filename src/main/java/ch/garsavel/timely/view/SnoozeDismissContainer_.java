/*
 * Subclass of SnoozeDismissContainer that stores its context in each constructor. On the first
 * onFinishInflate it looks up the button, the button group and the dismiss handle by id, so the
 * parent's layout and touch code can use them.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class SnoozeDismissContainer_
    extends SnoozeDismissContainer
{

    private Context context_;

    public SnoozeDismissContainer_(Context context) {
        super(context);
        initContext();
    }

    public SnoozeDismissContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext();
    }

    public SnoozeDismissContainer_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext();
    }

    private void initContext() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    private boolean viewsBound_ = false;

    /**
     * findViewById searches this container's children, so this works only after inflation. A
     * missing id yields null, and a view of another type throws ClassCastException.
     */
    private void bindViews() {
        button = ((SnoozeButtonView) findViewById(R.id.snooze_button));
        buttonGroup = ((SnoozeButtonViewGroup) findViewById(R.id.snooze_button_view));
        dismissHandle = ((DismissBarHandleView) findViewById(R.id.dismiss_bar_handle));
    }

    @Override
    public void onFinishInflate() {
        // Binding happens before super.onFinishInflate, and the flag stops a repeated call from
        // looking the views up again.
        if (!viewsBound_) {
            viewsBound_ = true;
            bindViews();
        }
        super.onFinishInflate();
    }

}

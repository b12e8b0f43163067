/*
 * Action bar for editing an alarm, with a done button and an overflow button whose clicks it
 * routes to two separate listeners. The subclass binds the views and supplies the separator color,
 * after which bindListeners attaches the clicks and paints the separator. It also acts as a back
 * handler and treats back as an overflow action when an overflow listener exists.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.util.ActionBarController;

/** Action bar view that shows 'done' and overflow actions. */
public class AlarmEditActionBarView extends AlphaLinearLayout
        implements View.OnClickListener, ActionBarController.BackHandler {

    View overflow;
    View done;
    View separator;

    int separatorColor;

    private OnClickListener actionClickListener;
    private MainActionBarView.OverflowClickListener overflowClickListener;

    /**
     * attachToRoot is false, so the parent only supplies layout parameters and the caller must add
     * the view itself; the cast requires the layout's root to be this class or a subclass of it.
     */
    public static AlarmEditActionBarView inflate(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return (AlarmEditActionBarView) inflater.inflate(
                R.layout.action_bar_edit_alarm,
                parent,
                false);
    }

    public AlarmEditActionBarView(Context context) {
        super(context);
    }

    public AlarmEditActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void bindListeners() {
        overflow.setOnClickListener(this);
        done.setOnClickListener(this);
        // Relies on separatorColor having been set before the views were bound.
        separator.setBackgroundColor(separatorColor);
    }

    public void setOnActionClickListener(OnClickListener listener) {
        this.actionClickListener = listener;
    }

    public void setOnOverflowClickListener(MainActionBarView.OverflowClickListener listener) {
        this.overflowClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // An overflow click with no overflow listener falls through to the action listener, the
        // same as done.
        if (v == overflow && overflowClickListener != null) {
            // A tap passes false and handleBack passes true, so the listener can tell the two
            // apart.
            overflowClickListener.onOverflowClick(false);
        } else if (actionClickListener != null) {
            actionClickListener.onClick(v);
        }
    }

    public View getOverflow() {
        return overflow;
    }

    public View getDone() {
        return done;
    }

    @Override
    public boolean handleBack() {
        // Without an overflow listener, returning false reports back as unhandled.
        if (overflowClickListener != null) {
            overflowClickListener.onOverflowClick(true);
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so touches on empty parts of the bar never reach the views
        // underneath.
        return true;
    }
}

/*
 * Button shown in place of a collapsed ExpandableEditText. It records the current touch gesture as
 * copied events. While pressed, it desaturates its own colours and passes desaturated colours to
 * the edit text, which uses them when it expands. setEditText must be called before the first
 * press, because setPressed reads the edit text's colours; releasing restores the edit text's
 * permanent colours.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ch.garsavel.timely.theme2.ContrastColors;

import com.google.common.collect.Lists;

import java.util.List;

public class EditTextExpandButton extends RobotoLightButton {

    private ExpandableEditText editText;
    /**
     * Holds copies of each event since the last ACTION_DOWN. The copies are recycled when the next
     * gesture starts, so callers of getLastGesture must not keep them beyond that.
     */
    private List<MotionEvent> lastGesture = Lists.newArrayList();

    public EditTextExpandButton(Context context) {
        this(context, null);
    }

    public EditTextExpandButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextExpandButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setEditText(ExpandableEditText editText) {
        this.editText = editText;
    }

    public List<MotionEvent> getLastGesture() {
        return lastGesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (MotionEvent ev : lastGesture) {
                ev.recycle();
            }
            lastGesture.clear();
        }
        // obtain makes a copy because the framework reuses the event it passes in after dispatch.
        lastGesture.add(MotionEvent.obtain(event));
        return super.onTouchEvent(event);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            int originalColor = editText.getHintTextColors().getDefaultColor();
            int focusedColor = desaturate(editText.getTextColors().getDefaultColor());
            int focusedHintColor = desaturate(originalColor);
            editText.setFocusedColors(focusedColor, focusedHintColor);
            // The button's own colours are desaturated a second time, one step further than the
            // colours handed to the edit text.
            setHintTextColor(desaturate(focusedHintColor));
            setTextColor(desaturate(focusedColor));
        } else {
            setTextColor(editText.getOriginalColor());
            setHintTextColor(editText.getOriginalColorHint());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Restore the original hint color once the text is empty
        if (text.length() == 0 && editText != null) {
            if (editText.getOriginalColorHint() != 0) {
                setHintTextColor(editText.getOriginalColorHint());
            }
        }
    }

    private int desaturate(int color) {
        return ContrastColors.computeArgb(color, ContrastColors.ColorPreset.DESATURATED);
    }

    public void setRightPadding(int padding) {
        setPadding(getPaddingLeft(), getPaddingTop(), padding, getPaddingBottom());
    }

}

/*
 * Lays out a single color picker child at a fixed size taken from its layout params and records
 * where it was placed. In portrait the picker is centered horizontally and placed by the caller
 * index: centered, near the top or near the bottom. In landscape it is centered vertically and
 * pushed toward the right. The picker field and padding must be set before the first measure, and
 * the placed rectangle is returned by getPickerRect.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ColorPickerFragmentView extends ViewGroup {

    ColorPickerView picker;
    protected int padding;

    private int position;
    private Rect pickerRect = new Rect();

    public ColorPickerFragmentView(Context context) {
        super(context);
    }

    public ColorPickerFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerFragmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Rect getPickerRect() {
        return pickerRect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams params = picker.getLayoutParams();
        int measuredChildWidth = params.width;
        int measuredChildHeight = params.height;
        // The params width and height are used as exact pixel sizes, so they must be concrete
        // values, not match_parent or wrap_content.
        picker.measure(MeasureSpec.makeMeasureSpec(measuredChildWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredChildHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int centerX;
            int centerY;

            int measuredChildWidth = picker.getMeasuredWidth();
            int measuredChildHeight = picker.getMeasuredHeight();

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                centerX = getWidth() / 2;

                switch (position) {
                    case 1:
                        centerY = getHeight() / 2;
                        break;
                    case 2:
                        centerY = padding + measuredChildHeight / 2;
                        break;
                    default:
                        // Any index other than 1 or 2, including the default 0, puts the picker
                        // near the bottom.
                        centerY = getHeight() - padding - measuredChildHeight / 2;
                        break;
                }
            } else {
                centerY = getHeight() / 2;
                // The picker's center sits at three quarters of the width unless that would push
                // it into the right padding. Example: width 1000, padding 20 and picker width 300
                // give min(750, 830) = 750.
                centerX = Math.min((int) (getWidth() * 0.75f), getWidth() - padding - measuredChildWidth / 2);
            }

            pickerRect.left = centerX - measuredChildWidth / 2;
            pickerRect.top = centerY - measuredChildHeight / 2;
            pickerRect.right = centerX + measuredChildWidth / 2;
            pickerRect.bottom = centerY + measuredChildHeight / 2;

            picker.layout(pickerRect.left, pickerRect.top, pickerRect.right, pickerRect.bottom);
        }

    }

    public void setCallerIndex(int index) {
        position = index;
    }

}

/*
 * ViewGroup that shrinks its first child to a square and centres it. The square's side is the
 * smaller of the child's natural width and height. It always takes the full sizes of the incoming
 * measure specs for itself. It expects a child at index 0, and any further children are neither
 * measured nor laid out.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SquareLayout
    extends ViewGroup
{
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);

        // First measure the child as it wants to be
        child.measure(widthMeasureSpec, heightMeasureSpec);

        // Example: a child that first measures 300×180 is measured again as exactly 180×180.
        int minSize = Math.min(child.getMeasuredHeight(), child.getMeasuredWidth());

        // Measure the child with new constraints
        child.measure(
                MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY));

        // Both sizes come straight from the specs, whatever their modes, so the square child may
        // be smaller than this layout in either direction.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);

        // Centres on both axes using the child's measured size. Example: 400 wide by 200 high
        // with a 200×200 child gives offset 100.
        if (getWidth() >= getHeight()) {
            int offset = (getWidth() - child.getMeasuredWidth()) / 2;
            int top = (getHeight() - child.getMeasuredHeight()) / 2;
            child.layout(offset, top, child.getMeasuredWidth() + offset, child.getMeasuredHeight() + top);
        } else {
            // Integer division rounds down, so an odd leftover pixel ends up below or to the
            // right. Example: height 301 with a 200-high child gives offset 50, leaving 51 below.
            int offset = (getHeight() - child.getMeasuredHeight()) / 2;
            int left = (getWidth() - child.getMeasuredWidth()) / 2;
            child.layout(left, offset, child.getMeasuredWidth() + left, child.getMeasuredHeight() + offset);
        }
    }

}

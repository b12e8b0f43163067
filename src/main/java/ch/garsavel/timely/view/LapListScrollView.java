/*
 * Scroll container for the lap list that decides, for each gesture, whether it or its parent gets
 * a drag. onLayout passes the container's top position to the wrapped list so that lap colors
 * follow it. onTouchEvent compares the list's summed child height with this view's measured height
 * and keeps vertical drags only when the laps overflow. The listView field is assigned by a
 * subclass after inflation and is dereferenced by both methods, so it must be set before the first
 * layout or touch.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import ch.garsavel.timely.edgeeffect.ColorableScrollView;

public class LapListScrollView extends ColorableScrollView {

    /**
     * Set once a move past the slop has been judged a vertical drag; each down clears it, so every
     * gesture is judged again.
     */
    private boolean dragging;
    private float downX;
    private float downY;
    private final int touchSlop;
    LapListView_ listView;

    public LapListScrollView(Context context) {
        this(context, null);
    }

    public LapListScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LapListScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            listView.setScrollOffset(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claims the gesture at touch-down so the parent cannot take it before the
                // direction is known; the first move that is not a vertical overflow drag releases
                // it again.
                boolean scroll = listView.getChildrenHeight() > getMeasuredHeight();
                if (scroll) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                float diffX = downX - x;
                float diffY = downY - y;
                // Example with a slop of 16: down at (100, 200) and a move to (110, 170) give
                // diffX -10 and diffY 30. Since 30 > 16 and 10 < 30, the drag is vertical. Equal
                // offsets count as horizontal.
                if ((Math.abs(diffY) > touchSlop || Math.abs(diffX) > touchSlop) && !dragging) {
                    boolean vertical = Math.abs(diffX) < Math.abs(diffY);

                    // Only keep vertical drags when the laps overflow; hand everything else to the parent.
                    if (vertical && listView.getChildrenHeight() > getMeasuredHeight()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        dragging = true;

                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        // Returning false skips super for this move. Because dragging stays false,
                        // each later move past the slop is judged again.
                        return false;
                    }

                }
                break;
        }

        return super.onTouchEvent(ev);
    }
}

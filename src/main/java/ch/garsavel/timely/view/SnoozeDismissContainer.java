/*
 * RelativeLayout that takes over any gesture starting on the snooze button and hands it to that
 * button, in the button group's coordinates. onLayout caches the button's hit rectangle, shifted
 * into this container's space. onInterceptTouchEvent claims a gesture whose down event lands in
 * that rectangle while the container is not open. onTouchEvent then shifts each event and relays
 * it. button and buttonGroup must be assigned before the first layout or touch, since both are
 * dereferenced without null checks.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SnoozeDismissContainer
    extends RelativeLayout
{

    private boolean open;
    private boolean dragging;
    private int dragOffset = 0;
    private Rect hitRect = new Rect();
    private int offsetLeft;
    private int offsetTop;
    private Runnable interactionListener;

    SnoozeButtonView button;

    SnoozeButtonViewGroup buttonGroup;

    DismissBarHandleView dismissHandle;

    public SnoozeDismissContainer(Context context) {
        this(context, null);
    }

    public SnoozeDismissContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnoozeDismissContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Recomputed only when this container's bounds change. getHitRect gives the button's box
        // relative to its parent, so the group's left and top are added, and right and bottom are
        // rebuilt from the saved size. Example: a 100×100 button at 10,20 inside a group at 50,300
        // gives 60,320 to 160,420.
        if (changed) {

            button.getHitRect(hitRect);

            int w = hitRect.width();
            int h = hitRect.height();

            offsetLeft = buttonGroup.getLeft();
            hitRect.left += offsetLeft;

            offsetTop = buttonGroup.getTop();
            hitRect.top += offsetTop;

            hitRect.right = hitRect.left + w;
            hitRect.bottom = hitRect.top + h;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Only the down event decides. A touch that starts outside the rectangle, on a hidden
        // button, or while open resets dragging and leaves the gesture to the children. Returning
        // true sends the rest of the gesture to onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (button.isShown() && hitRect.contains(x, y) && !open) {
                dragging = true;
                return true;
            }
            dragging = false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The listener runs for every event delivered here, whether or not a drag is active.
        if (interactionListener != null)
            interactionListener.run();

        if (dragging) {
            float x = event.getX();
            float y = event.getY();
            // A copy is shifted by the cached group offsets so the button gets coordinates
            // relative to the button group. The copy is recycled and the original event is left
            // unchanged.
            MotionEvent e = MotionEvent.obtain(event);
            e.setLocation(x - offsetLeft, y - offsetTop);
            boolean handled = button.onTouchEvent(e);
            e.recycle();
            return handled;
        }
        return false;
    }

    public void setInterActionListener(Runnable r) {
        this.interactionListener = r;
    }

    /**
     * While open, onInterceptTouchEvent stops claiming gestures on the button.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

}

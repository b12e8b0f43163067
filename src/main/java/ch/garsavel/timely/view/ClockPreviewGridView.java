/*
 * A grid that binds its preview adapter only after its first layout pass that reports a change.
 * attachAdapter hands over the adapter and gives the adapter a reference back to this grid. The
 * first onLayout with changed set posts a task that has the adapter fill its containers and then
 * sets it on the grid. attachAdapter must run before that first changed layout, because
 * applyAdapter dereferences the adapter.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ClockPreviewGridView extends GridView {

    private ClockPreviewAdapter adapter;
    int paddingSide;
    int paddingBottom;
    /**
     * Set as soon as the binding task is posted, so later layout changes do not bind the adapter
     * again.
     */
    private boolean layoutDone = false;

    public ClockPreviewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
        setSelector(android.R.color.transparent);
        setMotionEventSplittingEnabled(false);
    }

    public ClockPreviewGridView(Context context) {
        this(context, null);
    }

    public ClockPreviewGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void attachAdapter(ClockPreviewAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setGridView(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed && !layoutDone) {
            // Posting queues the binding to run after the current layout pass, instead of changing
            // the adapter from inside onLayout.
            post(new Runnable() {
                @Override
                public void run() {
                    applyAdapter();
                }
            });
            layoutDone = true;
        }
    }

    private void applyAdapter() {
        adapter.populateContainers();
        setAdapter(adapter);
    }
}

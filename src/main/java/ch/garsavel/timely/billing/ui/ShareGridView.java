/*
 * Grid of share apps that measures itself tall enough for every row, so that it can sit inside a
 * scrolling container. The constructor picks 2 or 3 columns from the isTablet resource and creates
 * the ShareGridAdapter it wraps, and the public methods forward to that adapter. A collapsed grid
 * shows columnCount squared cells.
 */
package ch.garsavel.timely.billing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.billing.ShareApp;

import java.util.List;

public class ShareGridView extends GridView {

    private final int columnCount;
    private ShareGridAdapter adapter;

    /**
     * Pixel gap between cells, package-visible so that it can be assigned before applySpacing
     * pushes it to both axes.
     */
    int spacing;

    public ShareGridView(Context context) {
        this(context, null);
    }

    public ShareGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (getResources().getBoolean(R.bool.isTablet)) {
            columnCount = 3;
        } else {
            columnCount = 2;
        }

        setNumColumns(columnCount);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        // columnCount must already be set here because the collapsed count is derived from it. The
        // adapter starts expanded, so it shows every app once a list arrives.
        adapter = new ShareGridAdapter(getNumberOfItemsInCollapsedState(), (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), true);
        setAdapter(adapter);
        setDescendantFocusability(GridView.FOCUS_AFTER_DESCENDANTS);
        setFocusable(false);
    }

    void applySpacing() {
        setHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so that all rows are laid out.
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
        getLayoutParams().height = getMeasuredHeight();
    }

    public void setBaseColor(int color) {
        adapter.setBaseColor(color);
    }

    public void setShareApps(List<ShareApp> shareApps, boolean expanded) {
        adapter.setShareApps(shareApps, expanded);
    }

    public int getNumberOfItemsInCollapsedState() {
        // With 2 columns a collapsed grid holds 4 items, and with 3 columns it holds 9.
        return columnCount * columnCount;
    }

    public void expand() {
        adapter.setExpanded(true);
    }

    public boolean isExpanded() {
        return adapter.isExpanded();
    }

    public int getTotalItems() {
        return adapter.getShareAppCount();
    }
}

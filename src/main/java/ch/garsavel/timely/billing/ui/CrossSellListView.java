/*
 * A vertical list of selectable SkuListItem rows that shows rows 0 and 1 when collapsed and every
 * row when expanded. items holds every row, while the layout's children are only the attached
 * ones. expand and collapse set a flag and change the children or the measured height; the next
 * onLayout compares the height with lastHeight and starts a height animation whose updates fade
 * the overflow rows. A collapse removes the overflow rows when its animation ends. onClick moves
 * the check mark and informs the SelectionChangedListener.
 */
package ch.garsavel.timely.billing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.billing.Sku;

import java.util.ArrayList;

public class CrossSellListView extends LinearLayout implements View.OnClickListener {

    private int checkedIndex;
    /**
     * Holds every row, attached or not, at the same index as its sku in setItems.
     */
    ArrayList<SkuListItem> items;
    LayoutInflater inflater;
    private SelectionChangedListener selectionListener;
    /**
     * Height at the previous layout; zero means none yet, so the first layout never animates.
     */
    private int lastHeight;
    boolean expanding;
    boolean collapsing;
    private ValueAnimator animator;

    public CrossSellListView(Context context) {
        this(context, null);
    }

    public CrossSellListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Returns how far the animated height has passed through a row, clamped to 0..1: a row from
     * 100 to 160 at height 130 gives (130 - 100) / 60 = 0.5.
     */
    final float interpolate(int oldHeight, int newHeight, float fraction) {
        return Math.max(0f, Math.min(1f, (fraction - oldHeight)
                / (newHeight - oldHeight)));
    }

    @TargetApi(11)
    private void animateExpand(int oldHeight, int newHeight) {
        ValueAnimator animator = createHeightAnimator(oldHeight, newHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the flag is cleared; expand already attached the rows.
                expanding = false;
            }
        });
        animator.start();
    }

    @TargetApi(11)
    private void animateCollapse(int oldHeight, int newHeight) {
        animator = createHeightAnimator(oldHeight, newHeight);
        final int itemCount = items.size();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                collapsing = false;
                // Only the first two items stay attached once collapsed
                for (int i = itemCount - 1; i >= 2; i--) {
                    removeView(CrossSellListView.this.items.get(i));
                }
                requestLayout();
            }
        });
        animator.start();
    }

    @TargetApi(11)
    private ValueAnimator createHeightAnimator(int oldHeight, int newHeight) {
        // Stored in the field as well as returned, so isAnimating also sees animations started by
        // animateExpand.
        animator = ValueAnimator.ofFloat(oldHeight, newHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                // Fade each overflow item by how much of it lies inside the animated height
                float height = (Float) va.getAnimatedValue();
                // Rows 0 and 1 stay attached in both states, so only rows from index 2 fade.
                for (int i = 2, n = items.size(); i < n; i++) {
                    SkuListItem item = items.get(i);
                    item.setAlpha(interpolate(item.getTop(), item.getBottom(), height));
                }
            }
        });
        return animator;
    }

    private int getOverFlowChildrenHeight() {
        int height = 0;
        int listSize = items.size();
        for (int i = 2; i < listSize; i++) {
            // Each overflow row counts its measured height plus its bottom margin; onMeasure
            // subtracts this total while collapsing.
            height += items.get(i).getMeasuredHeight()
                    + ((android.view.ViewGroup.MarginLayoutParams) items.get(i)
                    .getLayoutParams()).bottomMargin;
        }
        return height;
    }

    public void setItems(ArrayList<Sku> skus, ArrayList<String> titles, int selectedIndex, boolean expanded) {
        checkedIndex = selectedIndex;
        int length = skus.size();
        // Rows are rebuilt from scratch, and titles.get(i) is read for each sku index.
        items = new ArrayList<SkuListItem>(length);
        for (int i = 0; i < length; i++) {
            SkuListItem item = (SkuListItem) inflater.inflate(R.layout.sku_list_item, this, false);
            if (item != null) {
                items.add(item);
                // When collapsed only rows 0 and 1 are attached; the others stay in items for
                // expand.
                if (expanded || i <= 1) {
                    addView(item);
                }
                if (i == selectedIndex) {
                    item.updateChecked(true, false);
                } else {
                    item.updateChecked(false, false);
                    // Only unchecked rows get a click listener, so tapping the checked row does
                    // nothing.
                    item.setOnClickListener(this);
                }
                item.bind(skus.get(i), titles.get(i));
            }
        }
    }

    @TargetApi(11)
    public boolean isAnimating() {
        return (animator != null) && animator.isRunning();
    }

    public void expand() {
        // Acts only from the collapsed state with two children; expanding marks the coming height
        // change for animation.
        if (getChildCount() == 2) {
            for (int i = 2, n = items.size(); i < n; i++) {
                addView(items.get(i));
            }
            expanding = true;
        }
    }

    public void collapse() {
        // Acts only when every row is attached; the rows stay attached during the animation while
        // onMeasure reduces the height.
        if (getChildCount() == items.size()) {
            collapsing = true;
            requestLayout();
        }
    }

    public SkuListItem getCheckedItem() {
        return items.get(checkedIndex);
    }

    public int getCheckedItemIndex() {
        return checkedIndex;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0, n = items.size(); i < n; i++) {
            SkuListItem item = items.get(i);
            if (v == item) {
                if (selectionListener != null) {
                    // The listener gets the new index before checkedIndex is updated.
                    selectionListener.onSelectionChanged(i);
                }
                item.updateChecked(true, true);
                item.setOnClickListener(null);
                checkedIndex = i;
            } else {
                item.updateChecked(false, true);
                item.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Animates only a real change after the first layout; e.g. lastHeight 240 to 120 while
        // collapsing animates from 240 down to 120.
        if ((getHeight() != lastHeight) && lastHeight != 0) {
            if (collapsing) {
                animateCollapse(lastHeight, getHeight());
            } else if (expanding) {
                animateExpand(lastHeight, getHeight());
            }
        }
        lastHeight = getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (collapsing) {
            int overFlowHeight = getOverFlowChildrenHeight();
            // The overflow rows remain attached, but the height drops by their total, giving the
            // smaller height onLayout animates toward.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - overFlowHeight);
        }
    }

    public void setBaseColor(int color) {
        for (SkuListItem item : items) {
            item.setAccentColor(color);
        }
    }

    public void setCheckedItem(int i) {
        // Routed through onClick, so the listener is notified and click listeners are reset just
        // as for a tap.
        onClick(items.get(i));
    }

    public void setOnSelectionChangedListener(SelectionChangedListener selectionListener1) {
        this.selectionListener = selectionListener1;
    }
}

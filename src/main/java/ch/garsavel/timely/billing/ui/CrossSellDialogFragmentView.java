/*
 * Draws the cross-sell dialog body: a CrossSellListView of offers, an expand button that switches
 * between showing two offers and all of them, and a background that follows the content
 * container's bounds. toggleExpanded drives setExpanded, which tells the list to expand or
 * collapse and notifies the ExpandListener. The resulting size change returns through onLayout,
 * which holds the content at its previous position and animates it to the new bounds. collapsedTop
 * and collapsedBottom are the bounds the background is drawn with.
 */
package ch.garsavel.timely.billing.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ch.garsavel.timely.billing.Sku;

import java.util.ArrayList;

public class CrossSellDialogFragmentView extends PurchaseView {

    CrossSellListView listView;
    ImageView expandButtonImage;
    View expandButtonContainer;
    RelativeLayout contentContainer;

    Drawable background;
    private ExpandListener expandListener;
    private boolean expanded;
    private Matrix rotationMatrix;
    /**
     * Zero means no bounds recorded yet, so onLayout takes the first measured bounds as they are.
     */
    int collapsedTop;
    int collapsedBottom;
    private ValueAnimator animator;
    private boolean initialized = false;

    public CrossSellDialogFragmentView(Context context) {
        this(context, null);
    }

    public CrossSellDialogFragmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossSellDialogFragmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    private void applyBaseColor() {
        int color = getLoadingColor();
        super.applyColor(color);
        listView.setBaseColor(color);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expanded) {
            listView.expand();
            expandButtonImage.setImageMatrix(rotationMatrix);
        } else {
            // Collapsing leaves only rows 0 and 1 attached, so a selection at index 2 or higher
            // moves to row 0 first, which also notifies the selection listener.
            if (listView.getCheckedItemIndex() > 1) {
                listView.setCheckedItem(0);
            }
            listView.collapse();
            expandButtonImage.setImageMatrix(null);
        }
    }

    void updateButtonBackground() {
        rotationMatrix = new Matrix();
        Drawable drawable = expandButtonImage.getDrawable();
        // Rotates 180 degrees about the drawable's centre, e.g. a 48x48 drawable pivots at (24,
        // 24), so the arrow flips in place when expanded; the image must already have a drawable.
        rotationMatrix.postRotate(180, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
    }

    @TargetApi(11)
    void animateLayout(int newTop, int newBottom, float oldY, int newY) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the last recorded bounds; HeightUpdateListener gets the old
        // and new edges plus the button's old and new Y.
        int oldTop = collapsedTop;
        int oldBottom = collapsedBottom;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new HeightUpdateListener(this, oldTop, newTop, oldBottom, newBottom, oldY, newY));
        animator.start();
    }

    public void setItems(ArrayList<Sku> skus, ArrayList<String> titles, int selectedIndex, boolean expanded) {
        listView.setItems(skus, titles, selectedIndex, expanded);
        if (expanded) {
            this.expanded = true;
            expandButtonImage.setImageMatrix(rotationMatrix);
        } else {
            this.expanded = false;
        }
        // With two or fewer offers collapsing hides nothing, so the expand button is removed.
        if (skus.size() <= 2) {
            expandButtonImage.setVisibility(GONE);
        }
    }

    void toggleExpanded() {
        // Taps during a list height animation are ignored, which keeps expanded in step with the
        // list's attached rows.
        if (!listView.isAnimating()) {
            boolean flipped = !expanded;
            setExpanded(flipped);
            if (expandListener != null) {
                expandListener.onExpandChanged(flipped);
            }
        }
    }

    @Override
    protected View getContentContainer() {
        return contentContainer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background spans the recorded content bounds widened by vertical padding, not the
        // whole view height.
        background.setBounds(0, collapsedTop - getPaddingTop(), getWidth(), collapsedBottom + getPaddingBottom());
        background.draw(canvas);
    }

    @TargetApi(11)
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Read before super.onLayout so the pre-layout height and button position can be compared
        // and put back.
        int oldHeight = contentContainer.getHeight();
        float oldButtonY = primaryButton.getY();
        super.onLayout(changed, l, t, r, b);
        // The base color is applied once, on the first layout that reports a change.
        if (changed && !initialized) {
            applyBaseColor();
            initialized = true;
        }
        if (contentContainer.getHeight() != oldHeight) {
            int newTop = contentContainer.getTop();
            int newBottom = contentContainer.getBottom();
            // On the first layout or an unchanged top the bounds are just recorded; otherwise
            // content and button are held at their old positions, the other views copy the
            // button's translation, and the move is animated.
            if (newTop == collapsedTop || collapsedTop == 0) {
                collapsedTop = newTop;
                collapsedBottom = newBottom;
            } else {
                contentContainer.setY(collapsedTop);
                primaryButton.setY(oldButtonY);
                referralButton.setTranslationY(primaryButton.getTranslationY());
                titleView.setTranslationY(primaryButton.getTranslationY());
                expandButtonImage.setTranslationY(primaryButton.getTranslationY());
                animateLayout(newTop, newBottom, oldButtonY, primaryButton.getTop());
            }
        }
    }

    public void setOnExpandChangeListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public void setOnSelectionChangedListener(SelectionChangedListener selectionChangedListener) {
        listView.setOnSelectionChangedListener(selectionChangedListener);
    }
}

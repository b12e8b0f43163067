/*
 * Builds a vertical list of purchasable rows, one per Sku, from SkuGroup sections, and tracks a
 * single checked row. populate needs the inflater to have been assigned beforehand, and it marks
 * the row matching the current subscription as checked and not clickable. Clicking any other row
 * checks it, unchecks every other row and reports its key to the registered listener.
 * ShopScrollView drives the height through setMinHeight during its shrink animation, and onLayout
 * tells that scroll view when a changed layout has landed.
 */
package ch.garsavel.timely.billing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.billing.TrialManager;
import ch.garsavel.timely.billing.BillingDataStore;
import ch.garsavel.timely.billing.SkuGroup;
import ch.garsavel.timely.billing.Sku;

import java.util.ArrayList;

public class ShopListView extends LinearLayout implements View.OnClickListener {
    /**
     * populate dereferences this without a null check, so a subclass or caller must assign it
     * before populate runs.
     */
    LayoutInflater inflater;

    public ShopListView(Context context) {
        this(context, null);
    }

    public ShopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Turning clipping off lets rows draw past their own and this view's padded bounds.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Rows in the order they were added; onClick and setBaseColor walk it, and it stays null until
     * populate has run.
     */
    ArrayList<SkuListItem> items;

    public void populate(ArrayList<SkuGroup> sections, BillingDataStore category, TrialManager trialManager, Sku currentSubscription) {
        final int numSections = sections.size();

        items = new ArrayList<SkuListItem>();

        // skus and titles are parallel lists reused for every section, so index i of titles is the
        // title for index i of skus.
        ArrayList<Sku> skus = new ArrayList<Sku>();
        ArrayList<String> titles = new ArrayList<String>();

        // For each Section
        for (int currentSectionIndex = 0; currentSectionIndex < numSections; ++currentSectionIndex) {
            // Cleared per section so fillSkus receives empty lists and earlier sections' entries
            // are not bound again.
            skus.clear();
            titles.clear();

            SkuGroup skuSection = sections.get(currentSectionIndex);
            skuSection.fillSkus(category, trialManager, skus, titles);

            final int numSkus = skus.size();

            if (numSkus > 0) {
                for (int currentSkuIndex = 0; currentSkuIndex < numSkus; ++currentSkuIndex) {
                    Sku sku = skus.get(currentSkuIndex);

                    // Inflating against this parent without attaching gives the row LinearLayout
                    // params, which the cast of the last row's params relies on.
                    SkuListItem skuListItem = (SkuListItem) inflater.inflate(R.layout.sku_list_item, this, false);
                    if (skuListItem != null) {

                        items.add(skuListItem);
                        addView(skuListItem);

                        // are we currently subscribed to this plan?
                        if (sku.equals(currentSubscription)) {

                            // active subscriptions are checked, and not clickable
                            skuListItem.updateChecked(true, false);

                        } else {
                            skuListItem.updateChecked(false, false);
                            skuListItem.setOnClickListener(this);
                        }

                        // titles.get assumes fillSkus added exactly one title per sku, or this
                        // throws.
                        skuListItem.bind(sku, titles.get(currentSkuIndex));
                    }
                }
            }
        }

        // The last row drops its bottom margin, and a padding view is appended after all rows,
        // only when at least one row was built.
        if (items.size() > 0) {
            SkuListItem lastItem = items.get(items.size() - 1);
            LinearLayout.LayoutParams params = (LayoutParams) lastItem.getLayoutParams();
            params.bottomMargin = 0;
            lastItem.setLayoutParams(params);

            // Provide a bit of extra whitespace below the bottom item
            View paddingView = inflater.inflate(R.layout.scroll_view_padding_bottom, this, false);
            addView(paddingView);
        }
    }

    /**
     * Set by ShopScrollView's height animation; when false, onMeasure leaves the measured height
     * untouched.
     */
    private boolean enforceMinHeight = false;
    int minHeight;

    public void setMinHeight(boolean enforceMinHeight, int minHeight) {
        this.enforceMinHeight = enforceMinHeight;
        this.minHeight = minHeight;
    }

    private OnSkuSelectedListener skuListener;

    @Override
    public void onClick(View view) {
        // Single selection: with three rows and a click on the second, the second becomes checked
        // and loses its listener, while the first and third are unchecked and get this listener
        // again, including a current-subscription row that was not clickable before.
        final int numItems = items.size();
        for (int i = 0; i < numItems; ++i) {
            SkuListItem item = items.get(i);

            if (view == item) {
                if (skuListener != null) {
                    skuListener.onSkuSelected(item.getSkuKey());
                }

                item.updateChecked(true, true);
                item.setOnClickListener(null);
            } else {
                item.updateChecked(false, true);
                item.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // changed is only true when this view's bounds moved, which signals the scroll view that
        // it may start a new height animation.
        if (changed) {
            scrollView.setWaitingOnLayout(false);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (enforceMinHeight) {
            final int measuredHeight = getMeasuredHeight();

            // Keep the list at least minHeight tall while the minimum is enforced
            final int heightToSet = Math.max(minHeight, measuredHeight);
            setMeasuredDimension(getMeasuredWidth(), heightToSet);
        }
    }

    public void setBaseColor(int baseColor) {
        // Only rows created by populate are recoloured.
        for (SkuListItem item : items) {
            item.setAccentColor(baseColor);
        }
    }

    public void setOnSkuSelectedListener(OnSkuSelectedListener listener) {
        skuListener = listener;
    }

    private ShopScrollView scrollView;

    public void setShopScrollView(ShopScrollView scrollView) {
        this.scrollView = scrollView;
    }
}

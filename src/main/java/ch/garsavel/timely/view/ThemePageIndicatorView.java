/*
 * Draws a three-slot page indicator whose left, center and right theme previews slide, scale and
 * fade as the activity's pager scrolls. The constructor registers with the MainActivity context as
 * a page listener, and onDetachedFromWindow removes it. Scroll callbacks store activePage and
 * pageOffset, then updatePositions blends two settled layouts and pushes scale, scroll and alpha
 * into each container. The size fields must be set before onMeasure, and setupViews must run
 * before the first layout, because onLayout and updatePositions read the arrays and sizeRatio it
 * fills.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.theme.ThemeManager;

public class ThemePageIndicatorView extends ViewGroup implements ViewPager.OnPageChangeListener, ItemCheckListener {

    int scrollAmount;
    int padding;
    int expandedSize;
    int collapsedSize;

    private int containerWidth;

    /**
     * The cast throws ClassCastException if the context is not a MainActivity, so this view only
     * works inside that activity, including in its constructor.
     */
    private MainActivity getMainActivity() {
        return (MainActivity) getContext();
    }

    ThemePreviewViewWithIcon leftPreview;
    ThemePreviewViewWithIcon centerPreview;
    ThemePreviewViewWithIcon rightPreview;
    ThemePreviewView[] previews;
    ScalableThemePreviewWithIconContainer leftContainer;
    ScalableThemePreviewWithIconContainer centerContainer;
    ScalableThemePreviewWithIconContainer rightContainer;
    private ScalableThemePreviewWithIconContainer[] containers;

    private int activePage;
    private float pageOffset;

    /**
     * Page the indicator last settled on; it starts at 1, the center, and moves one step only
     * after the scroll has travelled a whole page.
     */
    private int lastActivePage = 1;
    /**
     * Per-slot arrays indexed 0 = left, 1 = center, 2 = right; after updatePositions the current
     * arrays hold the blended values that applyContainerState applies.
     */
    private float[] currentPositions = new float[3];
    private float[] nextPositions = new float[3];
    private float[] currentScales = new float[3];
    private float[] nextScales = new float[3];
    private float[] currentAlphas = new float[3];
    private float[] nextAlphas = new float[3];


    private float sizeRatio;
    private int halfExpandedSize;
    private int halfCollapsedSize;
    private int sideMargin;
    private int centerX;
    private final ThemeManager themeManager;

    private AccelerateDecelerateInterpolator interpolator;

    public ThemePageIndicatorView(Context context) {
        this(context, null);
    }

    public ThemePageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemePageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        interpolator = new AccelerateDecelerateInterpolator(context, attrs);

        getMainActivity().addPageListener(this);
        themeManager = getMainActivity().getThemeManager();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getMainActivity().removePageListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width fits two collapsed slots, one expanded slot, twice the scroll shift and padding on
        // both sides, e.g. collapsed 40, expanded 80, scroll 10, padding 5 gives 80 + 80 + 20 + 10
        // = 190; the parent's specs are ignored.
        int w = collapsedSize * 2 + expandedSize + 2 * scrollAmount + padding * 2;
        int h = expandedSize;
        setMeasuredDimension(w, h);
    }

    void setupViews() {
        previews = new ThemePreviewView[]{leftPreview, centerPreview, rightPreview};
        containers = new ScalableThemePreviewWithIconContainer[]{leftContainer, centerContainer, rightContainer};

        // Scale of a collapsed slot relative to an expanded one, e.g. 40 / 80 = 0.5; expandedSize
        // must be non-zero.
        sizeRatio = (float) collapsedSize / (float) expandedSize;
        halfExpandedSize = expandedSize / 2;
        halfCollapsedSize = collapsedSize / 2;

        leftPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().setCurrentPage(0);
            }
        });
        centerPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().setCurrentPage(1);
            }
        });
        rightPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().setCurrentPage(2);
            }
        });

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each container spans the full width and is placed later by scrolling, not by layout, so
        // geometry is recomputed only when the bounds change.
        if (changed) {
            containerWidth = getWidth();
            centerX = containerWidth / 2;

            // Space left after one expanded and one collapsed slot, e.g. (190 - 80 - 40) / 2 = 35,
            // used to place the center slot on the outer pages.
            sideMargin = (containerWidth - expandedSize - collapsedSize) / 2;

            leftContainer.layout(0, 0, containerWidth, expandedSize);

            centerContainer.layout(0, 0, containerWidth, expandedSize);

            rightContainer.layout(0, 0, containerWidth, expandedSize);

            // Snaps to the activity's current page so the first frame matches the pager without
            // waiting for a scroll callback.
            restoreActivePage();

        }

    }

    public void setPageTheme(int position, BackgroundTheme theme) {
        // Skips setTheme when the same theme id is already shown, since setTheme can re-render the
        // preview background; theme must be non-null.
        if (previews[position].getTheme() == null || !theme.getThemeId().equals(previews[position].getTheme().getThemeId()))
            previews[position].setTheme(theme);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        activePage = i;
        pageOffset = v;
        float currentPage = i + v;
        // i is the leftmost visible page and v the fraction toward i + 1; from 1, i = 0 with v =
        // 0.3 gives 0.7 and keeps 1, while i = 0 with v = 0 gives 1.0 and steps down to 0.
        if (lastActivePage > i) {
            if (lastActivePage - currentPage >= 1)
                lastActivePage--;
        } else {
            if (currentPage - lastActivePage >= 1)
                lastActivePage++;
        }

        updatePositions();
    }

    private void updatePositions() {
        computeXPositions(activePage, currentPositions);
        setScales(activePage, currentScales);
        setAlphas(activePage, currentAlphas);
        // On pages 0 and 1 the layout blends toward the next page; page 2 has no next page and is
        // applied unblended.
        if (activePage < 2) {
            computeXPositions(activePage + 1, nextPositions);
            setScales(activePage + 1, nextScales);
            setAlphas(activePage + 1, nextAlphas);

            // The offset is eased so slots accelerate then decelerate; at offset 0.5 the eased
            // weight is 0.5, leaving each slot halfway between both layouts.
            float v = interpolate(pageOffset);

            for (int i = 0; i < currentPositions.length; i++) {
                currentPositions[i] = currentPositions[i] * (1 - v) + nextPositions[i] * v;

                currentScales[i] = currentScales[i] * (1 - v) + nextScales[i] * v;
                currentAlphas[i] = currentAlphas[i] * (1 - v) + nextAlphas[i] * v;
            }
        }
        applyContainerState();
        invalidate();
    }

    private void setAlphas(int page, float[] positions) {
        for (int i = 0; i < positions.length; ++i) {
            if (i == page) {
                // Because the two settled states blend while scrolling, every slot's alpha stays
                // between 0.4 and 0.8.
                positions[i] = 0.8f;
            } else {
                positions[i] = 0.4f;
            }
        }
    }

    private void setScales(int page, float[] scales) {
        for (int i = 0; i < scales.length; ++i) {
            if (i == page)
                scales[i] = 1;
            else {
                scales[i] = sizeRatio;
            }
        }
    }

    private void applyContainerState() {
        for (int i = 0; i < containers.length; i++) {
            ScalableThemePreviewWithIconContainer container = containers[i];
            float alpha = currentAlphas[i];
            float centerOffset = currentPositions[i];
            // scrollTo shifts drawn content left by scrollX, so content drawn at centerX appears
            // at centerOffset, e.g. centerX 95 and target 30 give scrollX 65.
            int scrollX = (int) ((centerX - centerOffset));

            container.setScale(currentScales[i]);
            container.scrollTo(scrollX, 0);
            container.setPreviewAlpha(alpha);
        }

    }

    private void computeXPositions(int page, float[] positionsDest) {
        // Settled x centers per slot: with width 190, collapsed 40 and scroll 10, page 1 gives 30,
        // 95 and 160. A page outside 0..2 leaves the array unchanged.
        switch (page) {
            case 0:
                positionsDest[0] = (halfExpandedSize + scrollAmount * 2);
                positionsDest[1] = (expandedSize + sideMargin + scrollAmount);
                positionsDest[2] = (containerWidth - halfCollapsedSize);
                break;
            case 1:
                positionsDest[0] = (halfCollapsedSize + scrollAmount);
                positionsDest[1] = (centerX);
                positionsDest[2] = (containerWidth - halfCollapsedSize - scrollAmount);
                break;
            case 2:
                positionsDest[0] = (halfCollapsedSize);

                positionsDest[1] = (collapsedSize + sideMargin - scrollAmount);

                positionsDest[2] = (containerWidth - halfExpandedSize - scrollAmount * 2);
                break;
        }
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    private void setLastActivePage(int page) {
        lastActivePage = page;
        activePage = page;
        pageOffset = 0;
        updatePositions();
    }

    private float interpolate(float v) {
        return interpolator.getInterpolation(v);
    }

    void restoreActivePage() {
        setLastActivePage(getMainActivity().getCurrentPage());
    }

    @Override
    public void onItemChecked(int position, boolean checked) {
        // setPageTheme dereferences the returned theme, so the manager must return a non-null
        // theme for every slot index 0..2.
        setPageTheme(position, themeManager.getTheme(position));
    }
}

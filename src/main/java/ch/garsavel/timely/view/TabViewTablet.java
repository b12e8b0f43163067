/*
 * Tablet tab bar that draws a colored strip under the selected tab and tints its separators to
 * match. It registers with an injected theme-change registry while attached and also listens for
 * item checks. A layout change or a checked item recomputes three indicator styles from colors
 * taken through sampler, blended toward black and turned into contrast colors. setSelectedTab then
 * applies the chosen tab's style and invalidates, and onDraw paints the strip between separator
 * edges.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.ColorUtils;

import javax.inject.Inject;

public class TabViewTablet extends TabViewBase implements ItemCheckListener {

    /**
     * Separators bound after inflation; their edges bound the indicator strip, so they must be set
     * before layout or drawing.
     */
    View firstSeparator;

    View secondSeparator;

    View thirdSeparator;

    @Inject
    BackgroundThemeChangeRegistry themeChangeRegistry;

    /**
     * Height in pixels of the strip drawn along the bottom edge; 0 draws nothing.
     */
    int indicatorHeight;
    private Paint indicatorPaint = new Paint();

    /**
     * Styles for tabs 0, 1 and 2, filled in place by updateIndicators and reused on each
     * selection.
     */
    private ColorStyle firstIndicator = new ColorStyle();
    private ColorStyle secondIndicator = new ColorStyle();
    private ColorStyle thirdIndicator = new ColorStyle();

    public TabViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fills themeChangeRegistry before the view can attach and register with it.
        ViewInjector.injectView(this);

        // Clears the will-not-draw flag so onDraw runs and the strip is painted.
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.WHITE);
    }

    public TabViewTablet(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister on detach, so the registry holds this view only while it is
        // attached.
        themeChangeRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        themeChangeRegistry.unregister(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Separator positions feed the sampling, so colors are recomputed only when the layout
        // changed.
        if (changed) {
            updateIndicators();
        }
    }

    private void updateIndicators() {
        // The three samples differ only in their last argument, 0, 1 or 2, matching the order of
        // the styles they fill; x is the midpoint of the first two separators' left edges, e.g.
        // 100 and 300 give 200.
        int firstColor = sampler.getIndexAt((secondSeparator.getLeft() + firstSeparator.getLeft()) / 2, 0, 0);
        // Blends the sampled color with black at weight 102f before the contrast color is derived.
        firstColor = ColorUtils.blend(firstColor, Color.BLACK, 102f);
        ContrastColors.computeColorInto(firstColor, ContrastColors.ColorPreset.TAB_INDICATOR, firstIndicator);

        int middleColor = sampler.getIndexAt((secondSeparator.getLeft() + firstSeparator.getLeft()) / 2, 0, 1);
        middleColor = ColorUtils.blend(middleColor, Color.BLACK, 102f);
        ContrastColors.computeColorInto(middleColor, ContrastColors.ColorPreset.TAB_INDICATOR, secondIndicator);

        int lastColor = sampler.getIndexAt((secondSeparator.getLeft() + firstSeparator.getLeft()) / 2, 0, 2);
        lastColor = ColorUtils.blend(lastColor, Color.BLACK, 102f);
        ContrastColors.computeColorInto(lastColor, ContrastColors.ColorPreset.TAB_INDICATOR, thirdIndicator);

        // Reapplies the current selection so the new style shows at once.
        setSelectedTab(selectedTab);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Covers the bottom indicatorHeight pixels, e.g. height 48 and indicatorHeight 4 give y
        // from 44 to 48.
        canvas.drawRect(getLeftIndicator(), getHeight() - indicatorHeight, getRightIndicator(), getHeight(), indicatorPaint);
    }

    @Override
    public void setSelectedTab(int selectedTab) {
        super.setSelectedTab(selectedTab);
        // Other values keep the previous paint and tint but still invalidate.
        if (selectedTab == 0) {
            applyIndicator(firstIndicator);
        } else if (selectedTab == 1) {
            applyIndicator(secondIndicator);
        } else if (selectedTab == 2) {
            applyIndicator(thirdIndicator);
        }
        invalidate();
    }

    /**
     * The paint takes the style, and each separator gets a shaded version with 51 as the shade
     * argument.
     */
    private void applyIndicator(ColorStyle innerForeground) {
        innerForeground.applyToPaint(indicatorPaint);
        innerForeground.applyShadedToView(firstSeparator, 51);
        innerForeground.applyShadedToView(secondSeparator, 51);
        innerForeground.applyShadedToView(thirdSeparator, 51);
    }

    /**
     * Any selectedTab other than 0 or 1 is drawn as the last tab.
     */
    private int getLeftIndicator() {
        if (selectedTab == 0) {
            return 0;
        } else if (selectedTab == 1) {
            return firstSeparator.getLeft();
        } else {
            return secondSeparator.getLeft();
        }
    }

    /**
     * Each tab's strip ends at the right edge of the separator after it.
     */
    private int getRightIndicator() {
        if (selectedTab == 0) {
            return firstSeparator.getRight();
        } else if (selectedTab == 1) {
            return secondSeparator.getRight();
        } else {
            return thirdSeparator.getRight();
        }
    }

    /**
     * Position and checked state are ignored; any change resamples all three colors.
     */
    @Override
    public void onItemChecked(int position, boolean b) {
        updateIndicators();
    }
}

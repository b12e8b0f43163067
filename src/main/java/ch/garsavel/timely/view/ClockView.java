/*
 * Abstract base for clock faces shown in a pager. It tracks the pager position as a float, page
 * index plus scroll fraction. On each scroll it restarts the subclass's animation, but only when
 * animation is enabled and the clock is marked running. Subclasses supply animation control,
 * attach and detach handling, refresh, and the padding and height factors used for layout.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;

import ch.garsavel.timely.background.ColorLookup;

public abstract class ClockView extends InjectableView {

    public static int defaultPosition = 1;

    /**
     * Starts at defaultPosition, a mutable static, so changing it affects only clocks created
     * afterwards.
     */
    protected float viewPagerPosition = defaultPosition;
    protected ColorLookup colorSampler;
    protected boolean dayDream;
    boolean running;

    public ClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setColorSampler(ColorLookup colorSampler) {
        this.colorSampler = colorSampler;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: position 2 with offset 0.25 gives 2.25, where the offset is the fraction of the
        // way toward the next page.
        this.viewPagerPosition = position + positionOffset;

        if (isAnimationEnabled()) {
            if (running) {
                startAnimation();
            }
        }
    }

    protected abstract boolean isAnimationEnabled();

    abstract void startAnimation();

    abstract void stopAnimation();

    public abstract void onAttach();
    public abstract void onDetach();
    public abstract void refresh();
    public abstract int getNextAlarmPaddingCorrection();
    public abstract float getContainerPaddingPartialBottom();
    public abstract float getContainerPaddingPartialTop();
    public abstract float getHeightPositionFactor();

    public void setIsDayDream(boolean dream) {
        this.dayDream = dream;
    }

    public float getViewPagerPositionAbsolute() {
        return viewPagerPosition;
    }

    public void setViewPagerPosition(float viewPagerPosition) {
        this.viewPagerPosition = viewPagerPosition;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public void reset() {
    }
}

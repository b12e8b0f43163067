/*
 * Linear layout of stopwatch lap rows with the newest first, followed by one spacer view whose
 * height setInnerPadding controls. addLap inflates a row, binds it with two color styles and gives
 * every child one shared width, which is remeasured only when a lap first shows minutes or hours.
 * setScrollOffset recomputes those color styles from the activity's sampler, and onItemChecked
 * reapplies them to existing rows, while new rows receive them when bound. The view registers with
 * the theme registry while attached, and its context must be a MainActivity.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.time.Lap;
import ch.garsavel.timely.time.TimeUtils;

import javax.inject.Inject;

public class LapListView extends LinearLayout implements ItemCheckListener {
    LayoutInflater inflater;
    @Inject BackgroundThemeChangeRegistry registry;
    protected int maxLapGapWidth;

    /**
     * Measured height of one lap row, or -1 until getItemHeight first measures it.
     */
    private int itemHeight;
    private int lapWidth;
    private int scrollOffset;
    private View innerPaddingView;

    private final ColorLookup sampler;

    private ColorStyle saturatedTextColors = new ColorStyle();
    private ColorStyle brightTextColors = new ColorStyle();
    /**
     * Duration split of the most recently added lap, compared with the next lap to detect when its
     * minutes or hours first become nonzero.
     */
    private TimeUtils.Breakdown previousLapTime = new TimeUtils.Breakdown();

    public LapListView(Context context) {
        this(context, null);
    }

    public LapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewInjector.injectView(this);
        this.sampler = ((MainActivity) getContext()).getSampler();
        this.itemHeight = -1;

        // The spacer is the only child at first, so getItemCount starts at 0.
        createInnerPadding();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registry.register(this);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registry.unregister(this);
    }

    @Override
    public void onItemChecked(int position, boolean value) {
        // Only position 2 triggers a refresh, and other positions are ignored. Colors are
        // recomputed for the last stored offset and pushed to each lap row, skipping the spacer.
        if (position == 2) {
            setScrollOffset(scrollOffset);
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof StopWatchLapView) {
                    StopWatchLapView lap = (StopWatchLapView) view;
                    lap.applyTheme(saturatedTextColors, brightTextColors);
                }
            }
        }
    }

    public int getItemHeight() {
        if (itemHeight == -1) {
            // Inflates a row that is never added and measures it without constraints, then caches
            // the height. This needs inflater, which the subclass sets only after this class's
            // constructor.
            StopWatchLapView_ lapView = (StopWatchLapView_) inflater.inflate(R.layout.stop_watch_lap, this, false);
            lapView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            itemHeight = lapView.getMeasuredHeight();
        }

        return itemHeight;
    }

    public void reset() {
        removeAllViews();
        createInnerPadding();
    }

    private int measureLapWidth(StopWatchLapView lapView) {
        int rightWidth = lapView.getRightPartWidth();
        int leftWidth = lapView.getLeftPartWidth();
        int totalWidth = leftWidth + maxLapGapWidth + rightWidth;
        return totalWidth;
    }

    public void addLap(Lap lap) {
        StopWatchLapView_ newLapView = createLapView();
        newLapView.bindLap(lap, saturatedTextColors, brightTextColors);
        ViewGroup.LayoutParams layoutParams = newLapView.getLayoutParams();

        TimeUtils.Breakdown newLapTime = new TimeUtils.Breakdown();
        TimeUtils.splitDuration(lap.time, newLapTime);

        // Laps get wider once hours or minutes appear for the first time.
        boolean lapWidthChanged = getItemCount() == 0 || lapWidth == 0 || ((previousLapTime.hours == 0 && newLapTime.hours > 0) || (previousLapTime.minutes == 0 && newLapTime.minutes > 0));
        if (lapWidthChanged) {
            lapWidth = measureLapWidth(newLapView);
            // Runs before the new row is added, so that row gets its width separately below. Every
            // existing child, the spacer included, is resized.
            updateLapWidths();
        }
        layoutParams.width = lapWidth;
        newLapView.setLayoutParams(layoutParams);

        // Index 0 puts the newest lap first and keeps the spacer last.
        addView(newLapView, 0);
        previousLapTime = newLapTime;
    }

    private StopWatchLapView_ createLapView() {
        StopWatchLapView_ view = (StopWatchLapView_) inflater.inflate(R.layout.stop_watch_lap, this, false);
        return view;
    }

    public int getItemCount() {
        // Subtracts the single spacer, so the count holds only while exactly one spacer is
        // present, as the constructor and reset ensure.
        return getChildCount() - 1;
    }

    public int getChildrenHeight() {
        // Sums heights from the last measure pass, the spacer included; the scroll container
        // compares this with its own height.
        int sum = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            sum += view.getMeasuredHeight();
        }

        return sum;
    }

    public void setInnerPadding(int height) {
        ViewGroup.LayoutParams params = innerPaddingView.getLayoutParams();
        // Skipping an equal height avoids the layout request that setLayoutParams would cause.
        if (params.height != height) {
            params.height = height;

            innerPaddingView.setLayoutParams(params);
        }
    }

    private void updateLapWidths() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = lapWidth;
            view.setLayoutParams(layoutParams);
        }
    }

    private void createInnerPadding() {
        this.innerPaddingView = new View(getContext());
        // Zero width until updateLapWidths sizes it; it matches the parent's height until
        // setInnerPadding sets a fixed value.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        innerPaddingView.setLayoutParams(layoutParams);
        addView(innerPaddingView, 0);
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;

        // Both styles are written into reused buffers. Rows already shown keep their old colors
        // until onItemChecked reapplies them.
        ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), sampler.getIndexAtYAbove(scrollOffset, 2), ContrastColors.ColorPreset.SATURATED_TEXT, saturatedTextColors);
        ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), sampler.getIndexAtYAbove(scrollOffset, 2), ContrastColors.ColorPreset.TEXT_ULTRA_BRIGHT, brightTextColors);
    }
}

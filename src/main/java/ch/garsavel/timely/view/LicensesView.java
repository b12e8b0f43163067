/*
 * Scrolling list of license texts whose labels are tinted to contrast with the background sampled
 * behind them. The labels are split into a left list and a right list, each with its own color
 * ramp. After layout, onLayout hands its flag to scrollTracker, and dispatchDraw lets any pending
 * run() happen before children draw. run() builds both ramps across the view's height from the
 * sampler and then colors the labels, while bounds changes recolor the visible labels against the
 * existing ramps. No coloring happens until setSampler has supplied a sampler.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.api.client.util.Lists;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.DeferredCallback;

import java.util.List;

public class LicensesView extends ObservableScrollView implements Callback, ViewBoundsListener {
    private ColorLookup sampler;
    private ColorRamp leftColorAnimator;
    private ColorRamp rightColorAnimator;
    /**
     * Holds the odd-numbered labels, and rightLabels holds the even-numbered ones;
     * resolveBackground fills both lists.
     */
    private List<TextView> leftLabels = Lists.newArrayList();
    private List<TextView> rightLabels = Lists.newArrayList();
    private ColorStyle colorBuffer = new ColorStyle();
    private DeferredCallback scrollTracker = new DeferredCallback(this);
    TextView licenseLabel1;
    TextView licenseLabel2;
    TextView licenseLabel3;
    TextView licenseLabel4;
    TextView licenseLabel5;
    TextView licenseLabel6;
    TextView licenseLabel7;
    TextView licenseLabel8;
    TextView licenseLabel9;
    TextView licenseLabel10;
    TextView licenseLabel11;
    TextView licenseLabel12;
    TextView licenseLabel13;
    TextView licenseLabel14;
    TextView licenseLabel15;
    TextView licenseLabel16;

    public LicensesView(Context context) {
        super(context);
    }

    public LicensesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LicensesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Must run after the label fields are bound, because it copies their current references into
     * the lists; the subclass calls it right after its lookups.
     */
    void resolveBackground() {
        setOnScrollListener(this);

        leftLabels.add(licenseLabel1);
        rightLabels.add(licenseLabel2);

        leftLabels.add(licenseLabel3);
        rightLabels.add(licenseLabel4);

        leftLabels.add(licenseLabel5);
        rightLabels.add(licenseLabel6);

        leftLabels.add(licenseLabel7);
        rightLabels.add(licenseLabel8);

        leftLabels.add(licenseLabel9);
        rightLabels.add(licenseLabel10);

        leftLabels.add(licenseLabel11);
        rightLabels.add(licenseLabel12);

        leftLabels.add(licenseLabel13);
        rightLabels.add(licenseLabel14);

        leftLabels.add(licenseLabel15);
        rightLabels.add(licenseLabel16);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollTracker.requestRun(changed);
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        scrollTracker.runIfPending();
        super.dispatchDraw(canvas);
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    private void sampleTopColor() {
        if (sampler == null) {
            return;
        }

        final ColorLookup.Rgb topSample = sampler.getTopSample();
        // Each ramp maps a y position in the view to the contrast style computed from the top
        // sample and the sampler index at that y. The two ramps differ only in color preset.
        leftColorAnimator = ColorRamp.build(0, getHeight(), 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int y) {
                return ContrastColors.computeBackgroundColor(topSample, sampler.getIndexAtY(y),
                        ContrastColors.ColorPreset.TEXT_BRIGHT_SATURATED);
            }
        });

        rightColorAnimator = ColorRamp.build(0, getHeight(), 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int y) {
                return ContrastColors.computeBackgroundColor(topSample, sampler.getIndexAtY(y),
                        ContrastColors.ColorPreset.TEXT_LOW);
            }
        });
    }

    public void sampleBottomColor() {
        if (leftColorAnimator == null) {
            return;
        }

        // Negated so that adding it turns a label's content position into a position within the
        // visible area.
        int scrollY = -getScrollY();

        for (TextView leftLabel: leftLabels) {
            if (!isLabelVisible(scrollY, leftLabel)) {
                continue;
            }

            // Example: when the view is scrolled by 300, a label spanning 400 to 460 has its
            // midpoint 430 mapped to 130 on the ramp.
            int currentOffset = scrollY + (leftLabel.getTop() + leftLabel.getBottom()) / 2;
            // colorBuffer is shared by every label, so each style is applied before the next
            // lookup overwrites it.
            leftColorAnimator.setColorAt(currentOffset, colorBuffer);
            colorBuffer.applyToText(leftLabel);
        }

        for (TextView rightLabel: rightLabels) {
            if (!isLabelVisible(scrollY, rightLabel)) {
                continue;
            }

            int currentOffset = scrollY + (rightLabel.getTop() + rightLabel.getBottom()) / 2;
            rightColorAnimator.setColorAt(currentOffset, colorBuffer);
            colorBuffer.applyToText(rightLabel);
        }
    }

    private boolean isLabelVisible(int scrollY, View label) {
        // True when any part of the label lies between 0 and getHeight after the scroll shift;
        // labels that are fully hidden keep their previous color.
        return label.getBottom() + scrollY > 0 && label.getTop() + scrollY < getHeight();
    }

    @Override
    public void run() {
        sampleTopColor();
        sampleBottomColor();
    }

    @Override
    public void onViewBoundsChanged(View view, int l, int t, int r, int b) {
        // Recolors against the existing ramps without rebuilding them.
        sampleBottomColor();
    }

}

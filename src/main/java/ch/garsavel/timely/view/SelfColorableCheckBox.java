/*
 * Check box that sets its own colours from a ColorLookup sampler, based on where it sits on
 * screen. Each layout hands the changed flag to a deferred callback, and each draw lets any
 * pending callback run first. run maps the view's on-screen Y to a sample index, derives colours
 * from the sampler's top sample, and applies them to the view and its text.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.DeferredCallback;

public class SelfColorableCheckBox extends ColorableCheckBox implements Callback {

    private ColorLookup sampler;
    private DeferredCallback colorSampler = new DeferredCallback(this);
    /**
     * Reused by every run, so sampling allocates no new array.
     */
    private int[] screenLocation = new int[2];
    private ColorStyle colorApplier = new ColorStyle();

    public SelfColorableCheckBox(Context context) {
        super(context);
    }

    public SelfColorableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfColorableCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be set before the first draw, since run reads it unchecked.
     */
    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        colorSampler.requestRun(changed);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs pending sampling before drawing, so colours from run apply to this frame.
        colorSampler.runIfPending();
        super.dispatchDraw(canvas);
    }

    @Override
    public void run() {
        getLocationOnScreen(screenLocation);
        // Only the vertical screen position picks the sample; the x coordinate is ignored.
        int index = sampler.getIndexAtScreenY(screenLocation[1]);

        ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), index,
                ContrastColors.ColorPreset.TEXT_BRIGHT, colorApplier);
        // The same ColorStyle instance is filled by the call above and reapplied on each run.
        colorApplier.applyToView(this);
        colorApplier.applyToText(this);
    }
}

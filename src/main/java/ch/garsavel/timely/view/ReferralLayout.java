/*
 * Frame layout that tints its error TextView, both text and left drawable, to contrast with the
 * background sampled at that view's screen position. A DeferredCallback links layout and drawing:
 * onLayout requests a run, and dispatchDraw performs any pending run before the children draw, so
 * the tint uses the final position. errorView and the sampler must both be set before the first
 * draw after a layout, because run uses them without checks.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.DeferredCallback;

public class ReferralLayout extends FrameLayout implements Callback {

    private ColorLookup sampler;

    TextView errorView;

    private int[] location = new int[2];
    private ColorStyle tintState = new ColorStyle();
    private DeferredCallback tintUpdater = new DeferredCallback(this);

    public ReferralLayout(Context context) {
        super(context);
    }

    public ReferralLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReferralLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Tints the error text and its left drawable according to the background sampled behind it.
    @Override
    public void run() {
        errorView.getLocationOnScreen(location);
        final int barOffset = sampler.getIndexAtScreenY(location[1]);
        // Writes into the reused tintState instead of allocating a new ColorStyle on every refresh.
        ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), barOffset, ContrastColors.ColorPreset.TEXT_NORMAL, tintState);
        tintState.applyToText(errorView);
        // Index 0 of getCompoundDrawables is the left drawable, and it is the only one tinted.
        tintState.applyToDrawable(errorView.getCompoundDrawables()[0]);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        tintUpdater.runIfPending();
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // changed is passed on, which leaves DeferredCallback to decide whether an unchanged
        // layout still triggers a refresh.
        tintUpdater.requestRun(changed);
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

}

/*
 * Text view that recolours its text to contrast with the background at its own screen height.
 * After a layout, the DeferredCallback is asked to run, and the next dispatchDraw runs it if
 * pending. run then reads the view's screen y and asks the sampler for the background index there.
 * It writes a TEXT_BRIGHT colour into the reused painter and applies it to the text.
 */
package ch.garsavel.timely.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.DeferredCallback;

public class ColorableTextView extends TextView implements Callback {

    private ColorLookup sampler;
    private int[] location = new int[2];

    private ColorStyle painter = new ColorStyle();
    private DeferredCallback drawHelper = new DeferredCallback(this);

    public ColorableTextView(Context context) {
        super(context);
    }

    public ColorableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        drawHelper.requestRun(changed);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawHelper.runIfPending();
        super.dispatchDraw(canvas);
    }

    @Override
    public void run() {
        // Only the view's top edge is sampled, so a tall view gets a single colour. setSampler
        // must be called before the first draw after layout.
        getLocationOnScreen(location);
        int sample = sampler.getIndexAtScreenY(location[1]);
        ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), sample, ContrastColors.ColorPreset.TEXT_BRIGHT, painter);
        painter.applyToText(ColorableTextView.this);
    }
}

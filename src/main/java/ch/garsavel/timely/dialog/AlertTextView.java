/*
 * Recolors its own text so it contrasts with the background behind it on screen. Each layout asks
 * the DeferredCallback for a run, passing whether the bounds changed, and each dispatchDraw
 * carries out a pending run just before drawing. A run reads the view's screen y, asks the sampler
 * for a sample index there, and computes two colour presets into one shared ColorStyle. The first
 * preset styles the whole view, and the second replaces the colour of every ForegroundColorSpan in
 * the text. setSampler must be called before the first run, which dereferences the sampler.
 */
package ch.garsavel.timely.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.DeferredCallback;
import ch.garsavel.timely.view.RobotoLightTextView;

public class AlertTextView extends RobotoLightTextView implements Callback {
    private ColorLookup sampler;
    /**
     * Reused buffer for getLocationOnScreen: x at index 0, y at index 1.
     */
    private int[] location = new int[2];
    /**
     * Reused across runs and overwritten twice in each run.
     */
    private ColorStyle colorState = new ColorStyle();
    private DeferredCallback refreshHelper = new DeferredCallback(this);

    public AlertTextView(Context context) {
        super(context);
    }

    public AlertTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AlertTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        refreshHelper.requestRun(changed);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        refreshHelper.runIfPending();
        super.dispatchDraw(canvas);
    }

    @Override
    public void run() {
        getLocationOnScreen(location);
        // Only the vertical screen position picks the background sample.
        int index = sampler.getIndexAtScreenY(location[1]);
        ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), index, ContrastColors.ColorPreset.TEXT_BRIGHT, colorState);
        colorState.applyToText(this);

        // Overwrites the text-bright result; only colorState.color from this second preset reaches
        // the spans.
        ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), index, ContrastColors.ColorPreset.ALMOST_WHITE_TEXT, colorState);
        setText(recolorText(getText(), colorState.color));
    }

    /**
     * Copies the text and swaps each ForegroundColorSpan for one of the new colour with the same
     * start, end and flags; other spans and unspanned text are left as they were, and text without
     * such spans comes back as an unchanged copy.
     */
    private SpannableStringBuilder recolorText(CharSequence text, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int length = text.length();
        ForegroundColorSpan[] spans = builder.getSpans(0, length, ForegroundColorSpan.class);
        for (ForegroundColorSpan span : spans) {
            int spanStart = builder.getSpanStart(span);
            int spanEnd = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);

            builder.removeSpan(span);
            builder.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd, flags);
        }
        return builder;
    }
}

/*
 * Text field for entering a referral code. It attaches a CodeTextWatcher, tints itself from a
 * sampled background and submits on the keyboard's Done action. Tinting is deferred: onLayout asks
 * the DeferredCallback for a run, the next dispatchDraw lets it call run, and run maps the view's
 * screen Y to a color through the ColorLookup. setSampler must be called before tinting happens,
 * and setListener before Done is pressed, because both fields are used without null checks.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.CodeFormatter;
import ch.garsavel.timely.util.DeferredCallback;

public class ReferralCodeEditText extends RobotoLightEditText implements TextView.OnEditorActionListener, Callback {

    private ColorLookup sampler;

    private final int[] location = new int[2];

    ReferralCodeListener submitListener;

    private DeferredCallback tintUpdater = new DeferredCallback(this);

    public ReferralCodeEditText(Context context) {
        this(context, null);
    }

    public ReferralCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReferralCodeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addTextChangedListener(new CodeTextWatcher(this));
        setOnEditorActionListener(this);
    }

    // Tints the text according to the background sampled behind this view.
    @Override
    public void run() {
        getLocationOnScreen(location);
        final int barOffset = sampler.getIndexAtScreenY(location[1]);
        ContrastColors.computeBackgroundColor(sampler.getTopSample(), barOffset, ContrastColors.ColorPreset.TEXT_BRIGHT).applyHintToTextShaded(this, 115);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Gives the tint updater a chance to refresh the tint before the children draw.
        tintUpdater.runIfPending();
        super.dispatchDraw(canvas);
    }

    public String getCode() {
        final Editable text = getText();
        // Returns an empty string when there is no text; otherwise returns the text as
        // CodeFormatter shapes it, so callers get the normalized code rather than the raw input.
        return text == null ? "" : CodeFormatter.format(text.toString());
    }

    @Override
    public boolean onEditorAction(TextView textView, int key, KeyEvent keyEvent) {
        if (key == EditorInfo.IME_ACTION_DONE) {
            // The listener's result tells the framework whether the Done action was consumed.
            return submitListener.submitIfValid();
        }

        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        tintUpdater.requestRun(changed);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Retints at once when the field becomes empty and the hint shows; the width check skips
        // this before the first layout, when the screen position means nothing.
        if (text.length() == 0 && getWidth() > 0) {
            run();
        }
    }

    public void setListener(ReferralCodeListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

}

/*
 * A CompoundButton whose text colour follows its checked state and which, when checked, draws a
 * line under its text in the checked colour. The line's width comes from the content width
 * measured under a non-exact width spec. Its thickness comes from strokeWidth once
 * applyStrokeWidth copies it into the paint.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.CompoundButton;

import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.inject.ViewInjector;

import javax.inject.Inject;

class UnderlinedSwitchView extends CompoundButton {
    private int checkedColor = 0xffffffff;
    private int uncheckedColor = 0xff888888;
    private int lineWidth;
    private Paint linePaint = new Paint();

    @Inject
    Cache cache;

    int strokeWidth;

    public UnderlinedSwitchView(Context context) {
        super(context);
        ViewInjector.injectView(this);
        // This runs after the field initialisers, so the real colours apply. A setChecked reached
        // from the super constructor would have seen checkedColor still 0.
        setChecked(isChecked());
    }

    public UnderlinedSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewInjector.injectView(this);
        setChecked(isChecked());
    }

    public UnderlinedSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewInjector.injectView(this);
        setChecked(isChecked());
    }

    void applyStrokeWidth() {
        // strokeWidth must already be set; UnderlinedSwitchView_ loads it in the constructor and
        // calls this on inflate.
        linePaint.setStrokeWidth(strokeWidth);
    }

    public void useLightTypeface() {
        Typeface typeface = cache.getFonts().getTypeface("Roboto-Light.ttf");
        setTypeface(typeface);
    }

    @Override
    public void toggle() {
        super.toggle();
        playSoundEffect(SoundEffectConstants.CLICK);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (checked) {
            setTextColor(checkedColor);
        } else {
            setTextColor(uncheckedColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // Under an EXACTLY width, lineWidth keeps its earlier value. So when WeekdaySelector
        // remeasures at exact widths, the line stays as wide as the text.
        if (widthMode == View.MeasureSpec.UNSPECIFIED || widthMode == View.MeasureSpec.AT_MOST) {
            lineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        }
    }

    public void setColors(int checkedColor, int uncheckedColor) {
        this.checkedColor = checkedColor;
        this.uncheckedColor = uncheckedColor;
        linePaint.setColor(checkedColor);
        setChecked(isChecked());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isChecked()) {
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int paddingRight = getPaddingRight();
            int paddingLeft = getPaddingLeft();
            int height = getHeight();
            int width = getWidth();

            int textHeight = height - paddingTop - paddingBottom;
            // The line sits strokeWidth below the bottom of the text area. Height 48 with padding
            // 8 and 8 gives textHeight 32 and top 24 + 16 + strokeWidth.
            int top = height / 2 + textHeight / 2 + strokeWidth;

            // Left padding wins; failing that, right padding right-aligns the line; with neither
            // it is centred. For example, width 100 and lineWidth 60 give start 20.
            int start = paddingLeft != 0 ? paddingLeft : paddingRight != 0 ? width - paddingRight - lineWidth : (width - lineWidth) / 2;
            canvas.drawLine(start, top, start + lineWidth, top, linePaint);
        }
    }
}

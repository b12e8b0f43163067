/*
 * Renders a main text and an optional smaller secondary text to its right, with a three-pass
 * blurred outer halo behind each while the view is both active and glowing. setTexts and
 * applyTextSize rebuild the layouts or paint sizes, recompute the offsets, then request layout and
 * redraw. onMeasure fills the text bounds and topDistance that onDraw reads, so drawing relies on
 * a measure pass after each text change. Once initHighlight installs a TextPositioner, drawing,
 * widths and the offset getters go through it, centred on half the view width. Turning glow off
 * also drops the software layer and zeroes the halo margins.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.R;
import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.clockdigits.TextPositioner;
import ch.garsavel.timely.inject.ViewInjector;

import com.google.common.base.Strings;

import javax.inject.Inject;

/**
 * Draws a time text with an optional smaller secondary text and an optional glow.
 */
public class TimeGlowView extends View {
    private String mainText = "";
    private Rect mainBounds = new Rect();
    /**
     * Gates both the halo passes in onDraw and the left kerning shift in updateOffsets.
     */
    private boolean glowing = true;

    private String secondaryText = "";
    private Rect secondaryBounds = new Rect();

    /**
     * Y of the main glyph tops, set in onMeasure to either the vertical centring gap or 2 *
     * glowDistance.
     */
    private int topDistance;
    /**
     * Pixels the whole drawing shifts left when glowing with a secondary text and the main text
     * starts with "10" or "12"; the subclass reads it from a dimension resource.
     */
    int kerningOffset;

    private TextPaint mainPaint;
    private TextPaint numberPaint;
    private TextPaint mainGlowPaint;
    private TextPaint secondaryPaint;
    
    private TextPaint secondaryGlowPaint;

    private BoringLayout mainLayout;
    private BoringLayout secondaryLayout;

    /**
     * -textSize / 4 when a secondary text exists, else 0; only the TextPositioner paths use it.
     */
    private float verticalOffset;
    private float leftOffset;
    private boolean active;
    /**
     * Scale passed to TextPositioner when drawing; the highlight and offset getters pass 1
     * instead.
     */
    private float kernFactor = 1;

    /**
     * Base blur radius; the layout reserves 2 * glowDistance of margin on each side for the halo,
     * and it is 0 while not glowing.
     */
    private int glowDistance;

    int gap;

    /**
     * Background shown by setSelectable(true); the subclass assigns it.
     */
    Drawable buttonDrawable;

    @Inject
    Cache cache;

    public void setKernFactor(float f) {
        kernFactor = f;
        invalidate();
    }

    public TimeGlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must run first because the next line reads the injected cache.
        ViewInjector.injectView(this);
        TypefaceCache typefaceCache = cache.getFonts();

        glowDistance = getResources().getDimensionPixelSize(R.dimen.time_glow_distance);

        mainPaint = new TextPaint();
        mainPaint.setTypeface(typefaceCache.getTypeface("GeosansLight.ttf"));
        mainPaint.setColor(0xffffffff);
        mainPaint.setAntiAlias(true);
        mainPaint.setAlpha(150);

        numberPaint = new TextPaint();
        numberPaint.setTypeface(typefaceCache.getTypeface("GeosansLight-Numbers.ttf"));
        numberPaint.setColor(0xffffffff);
        numberPaint.setAntiAlias(true);

        mainGlowPaint = new TextPaint();
        mainGlowPaint.setTypeface(typefaceCache.getTypeface("GeosansLight.ttf"));
        mainGlowPaint.setColor(0xffffffff);
        // Initial mask only; onDraw replaces the mask before each of its three passes.
        mainGlowPaint.setMaskFilter(new BlurMaskFilter(glowDistance, Blur.OUTER));
        mainGlowPaint.setAntiAlias(true);
        mainGlowPaint.setAlpha(80);

        secondaryPaint = new TextPaint();
        secondaryPaint.setTypeface(typefaceCache.getTypeface("GeosansLight.ttf"));
        secondaryPaint.setColor(0xffffffff);
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setAlpha(80);

        secondaryGlowPaint = new TextPaint();
        secondaryGlowPaint.setTypeface(typefaceCache.getTypeface("GeosansLight.ttf"));
        secondaryGlowPaint.setColor(0xffffffff);
        secondaryGlowPaint.setMaskFilter(new BlurMaskFilter(glowDistance, Blur.OUTER));
        secondaryGlowPaint.setAntiAlias(true);
        secondaryGlowPaint.setAlpha(127);

        // Empty layouts give setTexts a non-null instance to call replaceOrMake on.
        mainLayout = BoringLayout.make("", mainPaint, (int) Math.ceil(Layout.getDesiredWidth("", mainPaint)), Alignment.ALIGN_NORMAL, 0, 0, new BoringLayout.Metrics(), false);
        secondaryLayout = BoringLayout.make("", secondaryPaint, (int) Math.ceil(Layout.getDesiredWidth("", secondaryPaint)), Alignment.ALIGN_NORMAL, 0, 0, new BoringLayout.Metrics(), false);

        // Based on the default paint size; setTextSize below overwrites it.
        gap = (int)(mainPaint.getTextSize() / 11);

        // Blur mask filters need a software layer to render.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        setTextSize(getResources().getDimensionPixelSize(R.dimen.time_font_size));
    }

    public TimeGlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeGlowView(Context context) {
        this(context, null);
    }

    /**
     * Each layout is rebuilt at the ceiling of its text's desired width, so mainLayout.getWidth()
     * is the width that onMeasure and onDraw place the secondary text after. Offsets are
     * recomputed before layout because they depend on both texts.
     */
    public void setTexts(String main, String secondary) {
        mainText = main;
        secondaryText = secondary;

        mainLayout = mainLayout.replaceOrMake(main, mainPaint, (int) Math.ceil(Layout.getDesiredWidth(main, mainPaint)), Alignment.ALIGN_NORMAL, 0, 0, new BoringLayout.Metrics(), false);
        secondaryLayout = secondaryLayout.replaceOrMake(secondary, secondaryPaint, (int) Math.ceil(Layout.getDesiredWidth(secondary, secondaryPaint)), Alignment.ALIGN_NORMAL, 0, 0, new BoringLayout.Metrics(), false);
        updateOffsets();

        requestLayout();

        invalidate();
    }

    public float getTextSize() {
        return mainPaint.getTextSize();
    }

    /**
     * The main, number and main-glow paints share size; the secondary paints get size /
     * secondaryDivisor. For example, setTextSize(100) gives secondary text 40 and gap (int) 9.09 =
     * 9. The layouts keep their widths until the next setTexts.
     */
    public void applyTextSize(float size, float secondaryDivisor, float gapDivisor) {
        mainPaint.setTextSize(size);
        numberPaint.setTextSize(size);
        mainGlowPaint.setTextSize(size);
        secondaryPaint.setTextSize(size / secondaryDivisor);
        secondaryGlowPaint.setTextSize(size / secondaryDivisor);
        gap = (int) (size / 11);

        updateOffsets();
        requestLayout();
        invalidate();
    }

    /**
     * With size 100 and secondary "PM", verticalOffset becomes -25. The kerning shift needs glow,
     * a non-empty secondary text and a main text of at least two characters starting with "10" or
     * "12"; otherwise leftOffset stays 0.
     */
    private void updateOffsets() {
        if (Strings.isNullOrEmpty(secondaryText)) {
            verticalOffset = 0;
        }
        else {
            verticalOffset = -mainPaint.getTextSize() / 4;
        }
        
        leftOffset = 0;
        if (glowing && !Strings.isNullOrEmpty(secondaryText)) {
            if (mainText.substring(0, 2).equals("10") || mainText.substring(0, 2).equals("12")) {
                leftOffset = -kerningOffset;
            }
        }

    }

    public void setTextSize(float size) {
    	applyTextSize(size, 2.5f, 11f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save/restore brackets every translation so the caller's canvas is left unchanged.
        canvas.save();
        canvas.translate(leftOffset, 0);

        // Three stacked glow passes at radii 2d, d and d/2 form the halo. The glyph top sits at
        // topDistance, as for the text below.
        if (active && glowing) {
            mainGlowPaint.setMaskFilter(new BlurMaskFilter(glowDistance * 2, Blur.OUTER));
            canvas.drawText(mainText, glowDistance * 2, topDistance - mainBounds.top, mainGlowPaint);
            mainGlowPaint.setMaskFilter(new BlurMaskFilter(glowDistance, Blur.OUTER));
            canvas.drawText(mainText, glowDistance * 2, topDistance - mainBounds.top, mainGlowPaint);
            mainGlowPaint.setMaskFilter(new BlurMaskFilter(glowDistance / 2, Blur.OUTER));
            canvas.drawText(mainText, glowDistance * 2, topDistance - mainBounds.top, mainGlowPaint);
        }

        // Moves the origin past the left halo margin and down to the same y the glow passes drew
        // at, so layout text and halo coincide.
        canvas.translate(glowDistance * 2, -mainBounds.top + topDistance);

        // The positioner path also moves the origin to the horizontal centre and lets the
        // positioner place the text around it.
        if (textMeasurer != null) {
            canvas.translate(getWidth() / 2, 0);
            textMeasurer.drawText(canvas, mainText, kernFactor, verticalOffset);
        } else {
            mainLayout.draw(canvas);
        }

        if (!Strings.isNullOrEmpty(secondaryText)) {
            // The secondary text starts at the main text's end plus gap and shifts by
            // mainBounds.top - secondaryBounds.top so both glyph tops align; tops of -70 and -28
            // move it up 42.
            canvas.translate((textMeasurer != null ? textMeasurer.measureEnd(mainText, kernFactor, verticalOffset) : mainLayout.getWidth()) + gap, mainBounds.top - secondaryBounds.top);
            secondaryLayout.draw(canvas);

            // The secondary halo is drawn at the already translated origin, after the secondary
            // text.
            if (active && glowing) {
                secondaryGlowPaint.setMaskFilter(new BlurMaskFilter(glowDistance * 2, Blur.OUTER));
                canvas.drawText(secondaryText, 0, 0, secondaryGlowPaint);
                secondaryGlowPaint.setMaskFilter(new BlurMaskFilter(glowDistance, Blur.OUTER));
                canvas.drawText(secondaryText, 0, 0, secondaryGlowPaint);
                secondaryGlowPaint.setMaskFilter(new BlurMaskFilter(glowDistance / 2, Blur.OUTER));
                canvas.drawText(secondaryText, 0, 0, secondaryGlowPaint);
            }
        }

        canvas.restore();
    }

    /**
     * Replaces any background, including the highlight from initHighlight.
     */
    public void setSelectable(boolean selectable) {
        setClickable(selectable);
        if (selectable) {
            setBackgroundDrawable(buttonDrawable);
        }
        else {
            setBackgroundDrawable(null);
        }
    }

    /**
     * Switches drawing and measuring to the positioner, which the highlight's draw also needs.
     */
    public void initHighlight() {
        textMeasurer = new TextPositioner(mainPaint, numberPaint);
        setBackgroundDrawable(createHighlightDrawable());
    }

    private StateListDrawable createHighlightDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        HighlightDrawable highlight = new HighlightDrawable();
        // No other state is listed, so no highlight shows outside the focused or pressed states.
        drawable.addState(new int[] { android.R.attr.state_focused }, highlight);
        drawable.addState(new int[] { android.R.attr.state_pressed }, highlight);
        return drawable;
    }

    private class HighlightDrawable extends Drawable {
        private Paint fillPaint = new Paint();

        HighlightDrawable() {
            fillPaint.setColor(0x33ffffff);
        }

        @Override
        public void draw(Canvas canvas) {
            // Fills the full view height from the text's left edge across its width at kern factor
            // 1.
            int offset = (int)getLeftOffset();
            
            canvas.drawRect(offset, 0, (int)(offset + textMeasurer.measureWidth(mainText, 1)), getHeight(), fillPaint);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * Alpha and color filter are ignored; the fill colour is fixed.
         */
        @Override
        public void setAlpha(int i) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }
    }

    /**
     * Disabling sets both text paints to full alpha and zeroes glowDistance, removing the halo
     * margins. Enabling reloads the distance but does not restore alpha.
     */
    public void setGlowing(boolean glowing) {
        this.glowing = glowing;

        // If we're not glowing, we're not doing any layer hacks either
        if (glowing) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            glowDistance = getResources().getDimensionPixelSize(R.dimen.time_glow_distance);
        } else {
            setLayerType(LAYER_TYPE_NONE, null);
            mainPaint.setAlpha(255);
            secondaryPaint.setAlpha(255);

            glowDistance = 0;
        }

        invalidate();
    }

    /**
     * Active text is drawn at alpha 255, inactive at 150. This overrides the alpha set by
     * setGlowing(false).
     */
    public void setActive(boolean active) {
        if (this.active != active) {
            invalidate();
        }

        this.active = active;
        if (active) {
            mainPaint.setAlpha(255);
            secondaryPaint.setAlpha(255);
        } else {
            mainPaint.setAlpha(150);
            secondaryPaint.setAlpha(150);
        }
    }

    private TextPositioner textMeasurer;

    /*
        Distance to the left of the draw surface before the text starts.

        This is simply required for the glow.
     */
    public int getLeftDistance() {
        return glowDistance * 2;
    }

    public int getTopDistance() {
        return topDistance;
    }

    /**
     * Uses getWidth, so the result is only meaningful after layout. It adds leftOffset to the
     * positioner's start for mainText, measured from the view centre.
     */
    public float getLeftOffset() {
        if (textMeasurer == null || mainText.length() == 0) {
            return leftOffset;
        }
        else {
            return getWidth() / 2 + textMeasurer.measureStart(mainText, 1, verticalOffset) + leftOffset;
        }
    }

    /**
     * Measures the fixed "12:00" so the result does not move as the digits change.
     */
    public float getNormalizedLeftOffset() {
        if (textMeasurer == null || mainText.length() == 0) {
            return leftOffset;
        }
        else {
            return getWidth() / 2 + textMeasurer.measureStart("12:00", 1, verticalOffset) + leftOffset;
        }
    }

    public float getRightOffset() {
        if (textMeasurer == null || mainText.length() == 0) {
            return getWidth();
        }
        else {
            return getWidth() / 2 + textMeasurer.measureEnd(mainText, 1, verticalOffset);
        }
    }

    /**
     * Exact height centres the text; for example, 200 high with 80-high bounds gives topDistance
     * 60. Otherwise the height is bounds plus 4 * glowDistance. Without the positioner, the width
     * sums both layouts, a gap only if the secondary width is non-zero, and 4 * glowDistance: 300
     * + 60 + 9 + 40 = 409.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mainLayout != null) {
            mainPaint.getTextBounds(mainText, 0, mainText.length(), mainBounds);
            secondaryPaint.getTextBounds(secondaryText, 0, secondaryText.length(), secondaryBounds);

            int height;

            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                // Center vertically.
                height = MeasureSpec.getSize(heightMeasureSpec);
                topDistance = (height - mainBounds.height()) / 2;
            }
            else {
                height = mainBounds.height() + glowDistance * 4;
                topDistance = glowDistance * 2;
            }

            setMeasuredDimension(((textMeasurer != null && mainText.length() > 0) ? MeasureSpec.getSize(widthMeasureSpec) : (mainLayout.getWidth() + secondaryLayout.getWidth() + (secondaryLayout.getWidth() > 0 ? gap : 0))) + glowDistance * 4, height);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    /**
     * Returning false lets the framework apply view alpha without an offscreen buffer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * The positioner branch measures "12:00" at the current kernFactor without halo margins. The
     * layout branch adds 4 * glowDistance.
     */
    public int getMainWidth() {
        if (textMeasurer != null) {
            return (int)textMeasurer.measureWidth("12:00", kernFactor);
        }
        else {
            return mainLayout.getWidth() + glowDistance * 4;
        }
    }

    public float getKernFactor() {
        return kernFactor;
    }
}

/*
 * Renders a theme preview tile: a radial gradient, a border, two random dots and three beam
 * sprites are drawn once into an offscreen bitmap, and onDraw composites that bitmap under
 * overlays for checked, pressed, active and highlight states. initPaints must run before setTheme
 * or rendering, since it builds the dot mask, beam sprites and border paints. setTheme renders at
 * once if the view is laid out; otherwise onLayout renders when a real size arrives. setScale
 * shrinks the touch area so downs outside the scaled tile are ignored.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.background.RotatingSprite;
import ch.garsavel.timely.data.UserTheme;
import ch.garsavel.timely.util.ColorUtils;

public class ThemePreviewView extends View implements Checkable {
    protected Paint strokePaint = new Paint();
    protected Paint borderPaint = new Paint();

    int borderWidth;
    int activeBorderWidth;
    private Paint fillPaint = new Paint();
    private Paint selectedPaint = new Paint();
    private Paint selectedAlphaPaint = new Paint();
    private Rect bounds = new Rect();

    private Paint gradientPaint = new Paint();
    /**
     * Colour positions for the three base colours of the radial gradient.
     */
    private float[] gradientStops = {0, 0.6f, 1};
    private Paint dotPaint = new Paint();
    private RotatingSprite[] beams = new RotatingSprite[3];

    private PointF beamOffset = new PointF();
    private boolean hasContent = false;
    private Bitmap contentBitmap;
    private Bitmap beamBitmap;
    private BackgroundTheme theme;
    private boolean darkTheme;
    private boolean selectionActive = false;
    private boolean pressed;

    private Bitmap dotMask;

    /**
     * Set at the first changed layout; until then bounds are empty and setTheme defers rendering.
     */
    private boolean laidOut = false;
    private final Paint alphaPaint = new Paint();
    private Paint highlightPaint = new Paint();
    private UserTheme themeObject;
    private boolean checked;
    private RectF hitRect = new RectF();
    private boolean scaled = false;
    /**
     * Highlight strength from 0 upward, turned into an overlay alpha of selectedAlpha * 35 in
     * onDraw.
     */
    private float selectedAlpha = 0;
    private boolean active;

    public ThemePreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public ThemePreviewView(Context context) {
        this(context, null);
    }

    public ThemePreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    void initPaints() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.argb(85, 255, 255, 255));
        strokePaint.setStrokeWidth(borderWidth);

        fillPaint.setColor(0x33ffffff);
        selectedPaint.setColor(0x99ffffff);
        selectedAlphaPaint.setAlpha(100);
        alphaPaint.setAlpha(255);

        // The OR yields 0x00ffffff, white at zero alpha; onDraw sets the real alpha before each
        // use.
        highlightPaint.setColor(0x00cccccc | 0x00ffffff);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.argb(85, 255, 255, 255));
        borderPaint.setStrokeWidth(activeBorderWidth);

        Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.dot_mask);

        // Copying into an ALPHA_8 bitmap keeps only coverage, so drawing it with dotPaint tints
        // the dots in the theme colour.
        dotMask = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), Bitmap.Config.ALPHA_8);
        Canvas c = new Canvas(dotMask);
        c.drawBitmap(temp, 0, 0, null);
        beamBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beam);

        for (int i = 0; i < beams.length; i++)
            beams[i] = new RotatingSprite(new PointF(), new PointF(), 1, 0, beamBitmap);
    }

    @Override
    public void setSelected(boolean s) {
        super.setSelected(s);
        invalidate();
    }

    public BackgroundTheme getTheme() {
        return theme;
    }

    private void layoutBeams(Rect bounds, BackgroundTheme theme) {
        PointF gradOrigin = new PointF();

        // For a 100 x 80 tile the gradient centers at (25, 90) with radius 90, then the beam aim
        // point moves down to (25, 170).
        gradOrigin.x = (bounds.width()) / 4f;
        gradOrigin.y = (9f * (bounds.bottom)) / 8f;

        RadialGradient rad = new RadialGradient(gradOrigin.x, gradOrigin.y,
                (9f * bounds.bottom / 8f),
                theme.getBaseColors(),
                gradientStops,
                Shader.TileMode.CLAMP);

        gradientPaint.setShader(rad);

        gradOrigin.y += (float) bounds.bottom;

        for (int i = 0; i < beams.length; i++) {
            // Each beam gets a scale in [0, 0.3), an x in [0, 0.9 * width), a y near x within ±5%
            // of the height, and points from the aim point toward its own position.
            float s = (float) (0.3f * Math.random());

            beams[i].setScale(s);

            float rX = (float) Math.random() * bounds.right;
            rX *= 0.9f;

            float rY = (float) (rX + 0.1 + (Math.random() - 0.5) * bounds.bottom * 0.1f);
            beams[i].getPosition().set(rX, rY);

            beamOffset.x = beams[i].getPosition().x - gradOrigin.x;
            beamOffset.y = beams[i].getPosition().y - gradOrigin.y;

            beams[i].setDirection(beamOffset);
        }

    }

    public void setTheme(BackgroundTheme theme) {
        this.theme = theme;
        darkTheme = theme.isDark();

        // The AND keeps only the alpha bits shared with 0x55, so an opaque colour ends up with
        // alpha 0x55.
        dotPaint.setColor(ColorUtils.shiftHue(theme.getBaseColors()[1], 0) & (0x55000000 | 0x00ffffff));

        if (laidOut) {
            applyBackground(bounds, theme);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            laidOut = true;

            int h = bottom - top;

            // Re-renders only when the size actually changed, since each render allocates a new
            // bitmap and randomizes the dots and beams.
            if (h != bounds.bottom || right - left != bounds.right) {

                bounds.left = 0;
                bounds.top = 0;
                bounds.bottom = h;
                bounds.right = right - left;

                if (theme != null) {
                    applyBackground(bounds, theme);
                }
            }
        }
    }

    void applyBackground(Rect bounds, BackgroundTheme theme) {
        layoutBeams(bounds, theme);
        renderBitmap();
    }

    private void renderBitmap() {
        // Bounds must be non-empty because Bitmap.createBitmap rejects zero width or height.
        Bitmap gradient = Bitmap.createBitmap(bounds.right, bounds.bottom, Bitmap.Config.ARGB_8888);
        Canvas temp = new Canvas(gradient);

        drawDots(temp);

        setBitmap(gradient);
    }

    protected void setBitmap(Bitmap gradient) {
        contentBitmap = gradient;
        hasContent = true;
        invalidate();
    }


    private void drawDots(Canvas canvas) {
        canvas.drawRect(bounds, gradientPaint);
        canvas.drawRect(bounds, strokePaint);

        // Dot scale lies in [0.1, 0.4) and the position range subtracts the scaled mask size to
        // keep each dot inside the tile.
        for (int i = 0; i < 2; i++) {
            canvas.save();
            float sc = (float) (0.1f + 0.3f * Math.random());

            float x = (float) Math.random() * (bounds.right - sc * dotMask.getWidth());
            float y = (float) Math.random() * (bounds.bottom - sc * dotMask.getWidth());
            canvas.translate(x, y);
            canvas.scale(sc, sc);
            canvas.drawBitmap(dotMask, 0, 0, dotPaint);
            canvas.restore();
        }

        for (int i = 0; i < beams.length; i++)
            beams[i].draw(canvas, dotPaint);

    }


    @Override
    public void setChecked(boolean b) {
        checked = b;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();


        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a down outside hitRect is refused, after setScale; returning false leaves the
            // whole gesture unclaimed.
            if (scaled && !hitRect.contains(x, y)) {
                return false;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (hasContent) {
            // While selection is active the bitmap is drawn through selectedAlphaPaint, whose
            // alpha is capped at 100, dimming the tile.
            if (selectionActive)
                canvas.drawBitmap(contentBitmap, 0, 0, selectedAlphaPaint);
            else

                canvas.drawBitmap(contentBitmap, 0, 0, alphaPaint);

        }

        // checked takes precedence over pressed, so only one of those two fills is drawn.
        if (checked) {
            canvas.drawRect(bounds, selectedPaint);
        } else if (pressed) {
            canvas.drawRect(bounds, fillPaint);
        }

        if (active) {
            canvas.drawRect(bounds, borderPaint);
        }

        if (selectedAlpha > 0) {
            int alpha = (int) (selectedAlpha * 35);
            highlightPaint.setAlpha(alpha);
            canvas.drawRect(bounds, highlightPaint);
        }
    }

    public void setSelectedT(float a) {
        selectedAlpha = a;
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        this.pressed = pressed;

        invalidate();
    }

    public void setActive(boolean active) {
        if (active != this.active) {
            this.active = active;
            invalidate();
        }
    }

    public void setSelectionIsActive(boolean selection) {
        // Only dark themes can enter this state; clicking is disabled while it is active.
        selectionActive = selection & darkTheme;
        setClickable(!selectionActive);
        invalidate();
    }

    public void setThemeObject(UserTheme theme) {
        themeObject = theme;
    }

    public UserTheme getThemeObject() {
        return themeObject;
    }

    public void setDrawAlpha(float v) {
        // Maps v to both paints, e.g. 0.5 gives 127 for the normal paint and 50 for the selection
        // paint.
        alphaPaint.setAlpha((int) (v * 255));
        selectedAlphaPaint.setAlpha((int) (v * 100));

        invalidate();
    }

    void setScale(float scale) {
        // Also make it so that touches outside the scaled self get dropped
        scaled = true;
        // With width 100 and scale 0.5, hitRect spans 25..75 horizontally and the top half
        // vertically; called before layout, width is 0 and the rect is empty.
        int width = getWidth() / 2;

        float adjWidth = width * scale;

        hitRect.left = width - adjWidth;
        hitRect.top = 0;
        hitRect.right = width + adjWidth;
        hitRect.bottom = getHeight() * scale;
    }
}

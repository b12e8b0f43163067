/*
 * Draws a background, a sun and a set of rotating rays, all anchored to the bottom-right corner of
 * the view. The drawables and pixel offsets are filled by a subclass before the first draw. A
 * layout pass asks a DeferredCallback for a run. The next dispatchDraw or onDraw then calls run,
 * which samples the background colour at the view's screen y and tints the background drawable.
 * startRaysAnimation animates the rays' angle through setRaysDegrees.
 */
package ch.garsavel.timely.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.DeferredCallback;

public class SmartRiseSunView extends View implements Callback {

    Drawable sunDrawable;
    Drawable raysDrawable;
    Drawable backgroundDrawable;

    int sunInsetX;
    int raysInsetY;
    int raysCenterY;
    int raysCenterX;

    private boolean raysAnimating;
    private float raysAngle;

    /**
     * Wraps this view's run method; requestRun and runIfPending decide when the tint is actually
     * recomputed.
     */
    private DeferredCallback sunPositionTracker = new DeferredCallback(this);

    public SmartRiseSunView(Context context) {
        super(context);
    }

    public SmartRiseSunView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRiseSunView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ColorLookup backgroundSampler;
    public void setSampler(ColorLookup sampler) {
        this.backgroundSampler = sampler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Requests a tint update through the tracker. onDraw calls runIfPending before
        // drawing.
        sunPositionTracker.requestRun(changed);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Flushes any pending tint update before the children are drawn.
        sunPositionTracker.runIfPending();
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        sunPositionTracker.runIfPending();
        // The background keeps its intrinsic size, with its bottom-right corner on the view's
        // bottom-right corner.
        backgroundDrawable.setBounds(
                getWidth() - backgroundDrawable.getIntrinsicWidth(), getHeight() - backgroundDrawable.getIntrinsicHeight(),
                getWidth(), getHeight()
        );
        backgroundDrawable.draw(canvas);

        // The sun sits on the bottom edge, with its right edge sunInsetX pixels left of the view's
        // right edge.
        sunDrawable.setBounds(
                getWidth() - sunInsetX - sunDrawable.getIntrinsicWidth(), getHeight() - sunDrawable.getIntrinsicHeight(),
                getWidth() - sunInsetX, getHeight()
        );
        sunDrawable.draw(canvas);

        // Rays rotate around a point below the bottom right corner
        canvas.save();
        // The pivot is raysCenterX left of the right edge and raysCenterY below the bottom edge.
        canvas.translate(getWidth() - raysCenterX, getHeight() + raysCenterY);
        canvas.rotate(raysAngle);
        // Unrotated, the drawable spans its intrinsic width, ending at the view's right edge, and
        // its bottom lies raysInsetY below the view's bottom. For example, with raysCenterX = 40
        // and a width of 300, it spans x from -260 to 40 around the pivot.
        raysDrawable.setBounds(
                -(raysDrawable.getIntrinsicWidth() - raysCenterX), -(raysDrawable.getIntrinsicHeight() - raysInsetY) - raysCenterY,
                raysCenterX, raysInsetY - raysCenterY
        );
        raysDrawable.draw(canvas);
        canvas.restore();
    }

    public void startRaysAnimation() {
        // Once started, later calls return at once; no code shown resets this flag.
        if(raysAnimating) {
            return;
        }
        raysAnimating = true;
        // The animator calls setRaysDegrees by reflection, turning the rays from 0 to 25 degrees
        // over 7000 ms.
        ObjectAnimator raysAnimator = ObjectAnimator.ofFloat(this, "raysDegrees", 0, 25);
        raysAnimator.setDuration(7000);
        raysAnimator.start();
    }

    public void setRaysDegrees(float degrees) {
        this.raysAngle = degrees;
        // Forces onDraw to run again with the new angle.
        invalidate();
    }

    private int[] screenLocation = new int[2];
    private ColorStyle colorAdjuster = new ColorStyle();
    @Override
    public void run() {
        getLocationOnScreen(screenLocation);
        // Uses the screen y of the view's top edge as the sample row.
        int textBoxY = screenLocation[1];
        int index = backgroundSampler.getIndexAtScreenY(textBoxY);
        ContrastColors.computeBackgroundColorInto(backgroundSampler.getTopSample(), index, ContrastColors.ColorPreset.TEXT_BRIGHT, colorAdjuster);
        // Only the background drawable is tinted, with a shade value of 45; the sun and the rays
        // keep their own colours.
        colorAdjuster.applyShadedToDrawable(backgroundDrawable, 45);
    }
}

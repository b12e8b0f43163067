/*
 * View that draws a white stroked arc as a tap hint. startAnimations grows the arc from half the
 * full radius to the full radius while fading it out over 400 ms. radius is the fixed full size
 * and decides the measured size, while currentRadius is the drawn size that the animator changes
 * through setRadius. Every alpha set on the view is multiplied by additionalAlpha. initPaint needs
 * radius and strokeWidth to be set first.
 */
package ch.garsavel.timely.tutorial;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import ch.garsavel.timely.util.MathUtils;
import ch.garsavel.timely.view.InjectableView;

public class TutorialTapCircleView extends InjectableView {

    protected int strokeWidth;

    protected int radius;

    private Paint paint;

    /**
     * This multiplier stays 0 until setAdditionalAlpha is called, so until then every setAlpha
     * call makes the view fully transparent.
     */
    private float additionalAlpha;
    private ObjectAnimator radiusAnimator;
    private ObjectAnimator alphaAnimator;
    private int currentRadius;

    public TutorialTapCircleView(Context context) {
        this(context, null);
    }

    public TutorialTapCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutorialTapCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        currentRadius = radius;
        setAlpha(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size fits the full circle plus a stroke width on each side; for example, radius 40
        // and stroke 4 give 88 px.
        setMeasuredDimension(radius * 2 + strokeWidth * 2, radius * 2 + strokeWidth * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The leftover space is split evenly, which centers the shrunken circle in the full-size
        // view.
        float deltaX = width - currentRadius * 2;
        float deltaY = height - currentRadius * 2;
        float minRadius = radius * 0.5f;
        float radiusRange = radius - minRadius;
        // 0 at half the full radius, 1 at the full radius
        float factor = (currentRadius - minRadius) / radiusRange;
        float left = deltaX / 2;
        float top = deltaY / 2;
        float right = left + currentRadius * 2;
        float bottom = top + currentRadius * 2;
        RectF rectF = new RectF(left, top, right, bottom);
        // At factor 0 the arc starts at 90° and sweeps 312°, leaving a 48° gap. At factor 1 it
        // starts at 85° and sweeps 316°, leaving a 44° gap.
        float startAngle = MathUtils.lerp(90, 85, factor);
        float sweep = MathUtils.lerp(312, 316, factor);
        canvas.drawArc(rectF, startAngle, sweep, false, paint);
    }

    public void startAnimations() {
        // The "radius" property goes through setRadius, so only currentRadius changes and the full
        // radius stays fixed. The start value is truncated, so a radius of 41 starts at 20.
        radiusAnimator = ObjectAnimator.ofInt(this, "radius", (int) (radius * 0.5f), radius);
        radiusAnimator.setDuration(400);
        radiusAnimator.start();
        // Each animated value passes through the overridden setAlpha and is scaled by
        // additionalAlpha.
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        alphaAnimator.setDuration(400);
        alphaAnimator.start();
    }

    /**
     * Cancelling leaves the radius and alpha at whatever values the animators had reached.
     */
    public void cancelAnimations() {
        if (radiusAnimator != null) {
            radiusAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha * additionalAlpha);
    }

    @Deprecated
    public void setRadius(int radius) {
        currentRadius = radius;
        invalidate();
    }

    public void setAdditionalAlpha(float alpha) {
        // The new multiplier takes effect only on the next setAlpha call.
        additionalAlpha = alpha;
    }

}

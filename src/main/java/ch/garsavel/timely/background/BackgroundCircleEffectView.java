package ch.garsavel.timely.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;
import ch.garsavel.timely.performance.PerformanceLevelChangedRegistry;
import ch.garsavel.timely.performance.PerformanceLevelListener;
import ch.garsavel.timely.performance.PerformanceManager;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.view.InjectableView;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Draws expanding ring ripples. Each ring's colour follows a three-stop vertical gradient, and the
 * number of rings is capped by the current performance level.
 */
public class BackgroundCircleEffectView extends InjectableView implements PerformanceLevelListener {
    @Inject
    PerformanceManager performanceManager;
    @Inject
    PerformanceLevelChangedRegistry performanceLevelChangedRegistry;

    private ArrayList<ThemeLayer> ripples = new ArrayList<ThemeLayer>();
    private int rippleLimit;
    private Paint paint;

    private float viewPagerPosition;
    private int topColor;
    private int bottomColor;
    private int middleColor;

    private Bitmap circleBitmap;
    private BitmapShader circleShader;
    private int strokeWidth;

    //region Initialization
    public BackgroundCircleEffectView(Context context) {
        this(context, null);
    }

    public BackgroundCircleEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundCircleEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        // Every size and position below is measured in this bitmap's width.
        circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_effect);
        // CLAMP makes pixels outside the bitmap repeat its edge colour.
        circleShader = new BitmapShader(circleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(circleShader);
        paint.setAntiAlias(false);
        paint.setDither(false);
        paint.setStyle(Paint.Style.STROKE);

        // The stroke is 11% of the bitmap width. For example, a 200 px bitmap gives a 22 px
        // stroke.
        strokeWidth = (int) (circleBitmap.getWidth() * .11f);
        paint.setStrokeWidth(strokeWidth);

        // The injected performanceManager must already be set once the super constructor returns,
        // or this line throws.
        rippleLimit = PerformanceManager.levelToBucket(performanceManager.getPerformanceLevel());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister in onDetachedFromWindow, so a detached view gets
        // no level callbacks.
        performanceLevelChangedRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        performanceLevelChangedRegistry.unregister(this);
    }
    //endregion

    //region ViewPager
    public void setViewPagerPositionAbsolute(float viewPagerPosition) {
        this.viewPagerPosition = viewPagerPosition;
        invalidate();
    }

    public final void addRipple(PointF origin, int size, boolean fixedInSpace) {
        addRipple(origin, size, fixedInSpace, 0, 1f);
    }

    public final void addRipple(PointF origin, int size, boolean fixedInSpace, int delay, float maxAlpha) {
        // A limit of 0 or less means no ripple is ever added at this performance level.
        size = Math.min(size, rippleLimit);

        if (size <= 0) {
            return;
        }

        // This changes the caller's PointF in place.
        if (fixedInSpace) {
            // Convert absolute position to position relative to currently shown view
            origin.x += getWidth() * viewPagerPosition;
        }

        // Create and add new ripple
        int gradientColor = gradientColorAt(origin.y);
        ThemeLayer ripple = new ThemeLayer(AnimationUtils.currentAnimationTimeMillis(), origin, size, fixedInSpace);
        ripple.setTintColor(gradientColor);
        ripples.add(ripple);
        ripple.setOverlayAlpha(delay);
        ripple.setBrightness(maxAlpha);

        invalidate();
    }
    //endregion

    //region Drawing
    @Override
    protected void onDraw(Canvas canvas) {
        drawRipples(canvas);
    }

    private void drawRipples(Canvas canvas) {
        long currentTime = AnimationUtils.currentAnimationTimeMillis();

        float viewPagerOffset = getWidth() * viewPagerPosition;

        boolean hasAnyRipples = ripples.size() > 0;

        //  Iterate over ripples and draw them.
        for (int rippleIndex = 0; rippleIndex < ripples.size(); rippleIndex++) {
            ThemeLayer ripple = ripples.get(rippleIndex);
            int rippleSize = ripple.getOverlayAlpha();

            float startScale;
            // Calculate starting scale for ripple. If ripple size is specified, use it, otherwise start with a small ripple
            if (rippleSize != 0) {
                // A requested size of 50 with a 200 px bitmap starts at scale 0.5.
                startScale = 2f * rippleSize / circleBitmap.getWidth();
            } else {
                startScale = 0.1f;
            }
            // Global transparency for the ripple
            float maxAlpha = ripple.getBrightness();

            // How long the rippleIndex is running
            long rippleTimeRunning = currentTime - ripple.getThemeId();
            // 1000 is the duration of each of the ripples, 150 is the delay between those ripples
            int endLimit = 1000 + (ripple.getIndex() - 1) * 150;

            float offset = 0;
            if (ripple.isAnimated()) {
                offset = viewPagerOffset;
            }

            // If rings should still be visible
            if (rippleTimeRunning < endLimit) {
                // Calculate how many ripples have been shown up until now, but never draw for more than maxRipples
                int ringsVisible = Math.min((int) (rippleTimeRunning / 150) + 1, ripple.getIndex());
                // Calculate the current interpolated gradient color
                int gradientColor = gradientColorAt(ripple.getFocusPoint().y);
                // Recomputed every frame so setColors takes effect on running ripples. The ripple
                // is only updated when the colour changed.
                if (gradientColor != ripple.getTintColor()) {
                    ripple.setTintColor(gradientColor);
                }
                LightingColorFilter filter = ripple.getColorFilter();
                paint.setColorFilter(filter);
                //  Draw as many ripples as have previously started, but each with a delay.
                for (int circleNumber = 0; circleNumber < ringsVisible; circleNumber++) {
                    // Rings are visited oldest first, and each later ring has run 150 ms less.
                    // Over 1000 ms means this ring has already finished.
                    if (rippleTimeRunning > 1000) {
                        // If this circle has not yet started, shrink time we have to draw the ripple index
                        rippleTimeRunning -= 150;
                        continue;
                    }

                    // Save the scale canvas state
                    canvas.save();

                    // Scale based on the rippleIndex's duration
                    float scale = startScale + 0.8f *
                            rippleTimeRunning / 200;
                    canvas.scale(scale, scale);

                    // Calculate the drawing position
                    float drawX = (ripple.getFocusPoint().x - offset) / scale - (circleBitmap.getWidth() / 2f);
                    float drawY = ripple.getFocusPoint().y / scale - (circleBitmap.getWidth() / 2f);

                    // Set the drawing position
                    canvas.translate(drawX, drawY);

                    // Calculate the alpha depending on the animation time
                    if (rippleTimeRunning < 500) {
                        // Eases in: at 250 ms alpha is 0.5^1.5 ≈ 0.35 × maxAlpha.
                        float alpha = (float) Math.pow((float) rippleTimeRunning / 500, 1.5) * maxAlpha;
                        paint.setAlpha((int) (alpha * 255));
                    } else {
                        // Fades out quadratically: at 750 ms alpha is 0.5² = 0.25 × maxAlpha,
                        // reaching 0 at 1000 ms.
                        float alpha = 1 - (float) (rippleTimeRunning - 500) / 500;
                        paint.setAlpha((int) (alpha * alpha * maxAlpha * 255));
                    }

                    // Draw the circle at current draw position with a radius slightly smaller so that the outside of the stroke is not cut off
                    canvas.drawCircle(circleBitmap.getWidth() / 2, circleBitmap.getWidth() / 2, (circleBitmap.getWidth() / 2) - (strokeWidth / 2), paint);

                    // Reset the scale
                    canvas.restore();

                    // Count down
                    rippleTimeRunning -= 150;
                }
            } else {
                // Step the index back so the element that shifted into this slot is not skipped.
                ripples.remove(rippleIndex);
                rippleIndex--;
            }
        }

        // If any circle had been shown, invalidate to animate again
        if (hasAnyRipples) {
            ViewCompat.postOnAnimation(this, new Runnable() {
                @Override
                public void run() {
                    // Invalidate the view
                    invalidate();
                }
            });
        }
    }
    //endregion

    //region Helper methods
    private int gradientColorAt(float y) {
        // Maps y to 0–2 across the view height. For height 1000 and y 750, offset is 1.5, which
        // becomes 0.5 between middle and bottom. With a height of 0, float division yields
        // Infinity or NaN rather than throwing.
        float offset = y / (getHeight()) * 2f;

        int startColor;
        int stopColor;
        if (offset > 1f) {
            startColor = middleColor;
            stopColor = bottomColor;
            offset = offset - 1f;
        } else {
            startColor = topColor;
            stopColor = middleColor;
        }

        return ColorUtils.blend(stopColor, startColor, offset);
    }

    public void setColors(int colorTop, int colorCenter, int colorBottom) {
        topColor = colorTop;
        middleColor = colorCenter;
        bottomColor = colorBottom;
        invalidate();
    }

    @Override
    public void onPerformanceLevelChanged(int level) {
        // Only affects ripples added afterwards. Running ones keep their size.
        rippleLimit = PerformanceManager.levelToBucket(level);
    }
    //endregion
}

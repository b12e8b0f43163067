/*
 * Draws a parallax background of drifting dots and beam sprites that point away from an origin
 * below the view. onLayout records the bounds and calls initialize, which builds the dot and beam
 * arrays at counts taken from the performance level. start posts frameRunnable, which advances
 * every dot and beam by elapsed time and re-posts itself about every 64 ms until stop. onDraw
 * paints dots, then beams. The pager hooks shift positions and move the origin, and performance
 * changes from the registry rebuild the arrays.
 */
package ch.garsavel.timely.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;
import ch.garsavel.timely.performance.PerformanceLevelChangedRegistry;
import ch.garsavel.timely.performance.PerformanceLevelListener;
import ch.garsavel.timely.performance.PerformanceManager;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.view.InjectableView;

import java.util.Random;

import javax.inject.Inject;

/**
 * Scrolling parallax background with beams and dots. Renders beams and dots in the background.
 * Each is scrolled at a different rate, resulting in a parallax effect.
 */
public class BackgroundBeamsDotsView extends InjectableView implements PerformanceLevelListener {
    private Bitmap beamBitmap;
    private Paint beamPaint = new Paint();
    /**
     * Null until initialize runs with a nonzero width; scrollBeams returns early in that case.
     */
    private RotatingSprite[] beams;
    /**
     * Dots reuse LightBeam: start holds the position, end the direction of motion, alpha the speed
     * and width the size.
     */
    private LightBeam[] dots;
    private Paint dotPaint = new Paint();
    /**
     * ALPHA_8 copy of the mask, so drawing it with dotPaint fills the mask shape with the paint's
     * tint color.
     */
    private Bitmap dotAlphaBitmap;
    private Bitmap dotMaskBitmap;

    private Random random = new Random();
    /**
     * Both counts are overwritten from the performance level before any array is built.
     */
    private int beamCount = 30;
    private int dotCount = 15;

    // Various members to avoid recreation during drawing.
    private PointF offset = new PointF();
    /**
     * Display density factor; it scales beam speeds and the bubble offsets in the sibling view.
     */
    private float density;
    /**
     * Layout box from the last changed onLayout; frame motion wraps and respawns against it.
     */
    private Rect bounds = new Rect();
    /**
     * Point that beams are aimed away from; written only by updateOrigin.
     */
    private PointF origin = new PointF();
    private float viewPagerPosition;

    // Time of the last animation frame.
    private long lastFrameTime;

    @Inject
    PerformanceLevelChangedRegistry registry;
    @Inject
    PerformanceManager performanceManager;

    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // Don't try to render stuff if we don't have a size yet.
            if (getWidth() != 0) {
                // Move the dots.
                long time = AnimationUtils.currentAnimationTimeMillis();
                // Elapsed milliseconds divided by 60, so a frame 64 ms after the last gives delta
                // ≈ 1.07; speeds multiply it, which ties movement to real time when frames arrive
                // late.
                float delta = (time - lastFrameTime) / 60.0f;
                lastFrameTime = time;

                int numDots = dots.length;
                int top = bounds.top;
                int bottom = bounds.bottom;
                int left = bounds.left;
                int right = bounds.right;
                for (int dotIndex = 0; dotIndex < numDots; dotIndex++) {
                    LightBeam dot = dots[dotIndex];
                    PointF dir = dot.getStart();
                    PointF vel = dot.getEnd();
                    float speed = dot.getAlpha();
                    // Wrap margin of twice the width; with right = 1080 and size 40, a dot passing
                    // x = 1080 reappears at left − 40, fully off screen, and drifts back in.
                    float size = dot.getWidth() * 2.0f;
                    float xOffset = speed * delta;
                    dir.x += vel.x * xOffset;
                    dir.y += vel.y * xOffset;
                    if (dir.x > right) {
                        dir.x = left - size;
                    }
                    if (dir.x + size < left) {
                        dir.x = right;
                    }
                    if (dir.y > bottom) {
                        dir.y = top - size;
                    }
                    if (dir.y + size < top) {
                        dir.y = bottom;
                    }
                }
                // Move the beams.
                int beamHeight = beamBitmap.getHeight();
                int numBeams = beams.length;
                for (int beamIndex = 0; beamIndex < numBeams; beamIndex++) {
                    RotatingSprite beam = beams[beamIndex];
                    PointF center = beam.getPosition();
                    PointF dir = beam.getDirection();
                    float speed = beam.getAlpha();
                    speed *= delta;
                    center.x += dir.x * speed;
                    center.y += dir.y * speed;
                    // Respawn the beams once they leave the screen entirely.
                    if (center.x > right + beamHeight) {
                        spawnBeam(beamIndex, true);
                        resetBeam(beamIndex);
                    } else if (center.x + beamHeight < left) {
                        spawnBeam(beamIndex, true);
                        resetBeam(beamIndex);
                    } else if (center.y > bottom + beamHeight) {
                        spawnBeam(beamIndex, true);
                        resetBeam(beamIndex);
                    } else if (center.y + beamHeight < top) {
                        spawnBeam(beamIndex, true);
                        resetBeam(beamIndex);
                    }
                }
            }
            // Invalidate and re-post happen even with no size, so the loop keeps polling until
            // layout gives the view a width.
            invalidate();
            ViewCompat.postOnAnimationDelayed(BackgroundBeamsDotsView.this, this, 64);
        }
    };

    /**
     * The dot alpha bitmap and beam bitmap are built once here; updatePerformance only sets counts
     * at this point, since initialize does nothing until the view has a width.
     */
    public BackgroundBeamsDotsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        beamPaint.setAntiAlias(true);
        beamPaint.setDither(true);
        // Alpha 50 of 255 keeps the beams faint.
        beamPaint.setAlpha(50);

        density = getResources().getDisplayMetrics().density;

        dotMaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_mask);
        dotAlphaBitmap = Bitmap.createBitmap(dotMaskBitmap.getWidth(), dotMaskBitmap.getHeight(),
                Bitmap.Config.ALPHA_8);
        Canvas c = new Canvas(dotAlphaBitmap);
        c.drawBitmap(dotMaskBitmap, 0, 0, null);

        beamBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beam);
        updatePerformance();
    }

    public BackgroundBeamsDotsView(Context context) {
        this(context, null);
    }

    public BackgroundBeamsDotsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Re-reads the level, maps it to dot and beam counts, and rebuilds both arrays so new counts
     * take effect at once with fresh random positions.
     */
    private void updatePerformance() {
        int performance = performanceManager.getPerformanceLevel();
        dotCount = PerformanceManager.scaleToTwoToFifteen(performance);
        beamCount = PerformanceManager.scaleToFiveToThirty(performance);
        initialize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while attached, paired with the unregister in
        // onDetachedFromWindow.
        registry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registry.unregister(this);
    }

    /**
     * Set the absolute viewpager position.
     * @param position viewpager position as an absolute value.
     */
    public void setViewPagerPositionAbsolute(final float position) {
        viewPagerPosition = position;
        updateOrigin();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed,
                            int left,
                            int top,
                            int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Initialize the various arrays and dimensions so the draw code doesn't have to.
        if (changed) {
            bounds.left = left;
            bounds.right = right;
            bounds.top = top;
            bounds.bottom = bottom;

            updateOrigin();
            initialize();
        }
    }

    private void initialize() {
        if (getWidth() > 0) {
            beams = new RotatingSprite[beamCount];
            dots = new LightBeam[dotCount];

            float dotWidth = getWidth() / 50;
            for (int dotIndex = 0; dotIndex < dots.length; dotIndex++) {
                // Direction components are random in [−2.5, 2.5); the starting point is replaced
                // by a random position on the next line.
                dots[dotIndex] = new LightBeam(new PointF(200, 200),
                        new PointF(random.nextFloat() * 5.0f - 2.5f,
                                random.nextFloat() * 5.0f - 2.5f), 10, 0.1f);
                dots[dotIndex].getStart().set(random.nextInt(bounds.right),
                        random.nextInt(bounds.bottom));
                // Width lies in [dotWidth, 4·dotWidth); for a 1000 px view dotWidth is 20, giving
                // sizes from 20 up to 80.
                dots[dotIndex].setWidth(dotWidth + random.nextFloat() * (3.0f * dotWidth));
                // Speed grows with size: width 40 over dotWidth 20 gives 0.2 plus up to 0.15, so
                // larger dots move faster, which gives the parallax.
                dots[dotIndex].setAlpha(
                        (0.1f * (dots[dotIndex].getWidth() / dotWidth)) + random.nextFloat()
                                * 0.15f);
            }

            // Initial beams are scattered over the whole view instead of starting below the bottom
            // edge.
            for (int beamIndex = 0; beamIndex < beams.length; beamIndex++) {
                spawnBeam(beamIndex, false);
            }

            resetAllBeams();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots are drawn first so the beams paint over them.
        drawDots(canvas);
        drawBeams(canvas);
    }

    /**
     * Scale lies in [0.1, 1.6). With fromBottom the beam starts half its scaled height below the
     * bottom edge; otherwise it gets a random height inside the view. Alpha serves as speed: scale
     * plus up to 5·density, so scale 1 at density 2 gives a speed from 1 to 11.
     */
    private void spawnBeam(int index, boolean fromBottom) {
        beams[index] = new RotatingSprite(new PointF(), new PointF(), 10, 0.1f, beamBitmap);
        float beamScale = random.nextFloat() * 1.5f + 0.1f;
        beams[index].setScale(beamScale);
        beams[index].getPosition().set(random.nextInt(bounds.right),
                fromBottom ? bounds.bottom + (beamScale * beamBitmap.getHeight() / 2)
                        : random.nextInt(
                                bounds.bottom));
        beams[index].setAlpha(beams[index].getScale() + random.nextFloat() * 5.0f * density);
    }

    private void resetAllBeams() {
        for (int beamIndex = 0; beamIndex < beams.length; beamIndex++) {
            resetBeam(beamIndex);
        }
    }

    /**
     * Direction is the beam's position minus the origin, so each beam travels straight away from
     * the origin; the shared offset point is reused instead of allocating.
     */
    private void resetBeam(int index) {
        offset.x = beams[index].getPosition().x - origin.x;
        offset.y = beams[index].getPosition().y - origin.y;
        beams[index].setDirection(offset);
    }

    /**
     * The canvas is scaled by width/50 so the mask is drawn at that size, and positions are
     * divided by the same factor to land at their screen coordinates; width 25 gives scale 0.5 and
     * draws at x/0.5 in scaled space, which is x on screen. The inverse scale then returns the
     * canvas to its previous transform for the next dot.
     */
    private void drawDots(Canvas canvas) {
        int numDots = dots.length;
        for (int index = 0; index < numDots; index++) {
            LightBeam beam = dots[index];
            PointF position = beam.getStart();
            float scale = beam.getWidth() / 50.0f;
            float invertedScale = 1.0f / scale;
            canvas.scale(scale, scale);
            canvas.drawBitmap(dotAlphaBitmap, position.x / scale, position.y / scale, dotPaint);
            canvas.scale(invertedScale, invertedScale);
        }
    }

    private void drawBeams(Canvas canvas) {
        int numBeams = beams.length;
        for (int beamIndex = 0; beamIndex < numBeams; beamIndex++) {
            beams[beamIndex].draw(canvas, beamPaint);
        }
    }

    /**
     * Each beam moves along (dir.y, −dir.x), perpendicular to its direction, by −100 × factor ×
     * scale, so larger beams shift further; all beams are then re-aimed at the current origin.
     */
    public void scrollBeams(float offsetPixelsFromPageFactor) {
        if (beams == null) {
            return;
        }

        int numBeams = beams.length;
        for (int beamIndex = 0; beamIndex < numBeams; beamIndex++) {
            // Larger beams move further, giving a parallax effect.
            float speed = (-100.0f * offsetPixelsFromPageFactor) * beams[beamIndex].getScale();
            beams[beamIndex].getPosition().x +=
                    speed * beams[beamIndex].getDirection().y;
            beams[beamIndex].getPosition().y +=
                    speed * -beams[beamIndex].getDirection().x;
        }
        resetAllBeams();
    }

    /**
     * The x shift is size × width/8 plus the dot's x direction, and the y shift is width/10 plus
     * twice that x direction, both times the page factor; larger dots move further.
     */
    public void scrollDots(float offsetPixelsFromPageFactor) {
        if (dots == null) {
            return;
        }

        int numDots = dots.length;
        for (int dotIndex = 0; dotIndex < numDots; dotIndex++) {
            float size = dots[dotIndex].getWidth() / 50.0f;
            dots[dotIndex].getStart().x += (((size * getWidth() / 8.0f) + dots[dotIndex].getEnd().x)
                    * offsetPixelsFromPageFactor);
            dots[dotIndex].getStart().y += ((getWidth() / 10.0f) + dots[dotIndex].getEnd().x * 2)
                    * offsetPixelsFromPageFactor;
        }
    }

    /**
     * Page 1 maps to the view's centre and each page step moves by half a width: for a width of
     * 1000, page 0 gives 0, page 1 gives 500 and page 2 gives 1000.
     */
    private float pageToX(float page) {
        return getWidth() / 2 + ((page - 1) * getWidth() / 2.0f);
    }

    /**
     * For width 1000 and height 2000, circleHeight = 250 / 200 = 1.25 and camDist = 0.625, so y =
     * 1800 + 625 + 0.15 = 2425.15, below the bottom edge; x follows the pager position.
     */
    private void updateOrigin() {
        float circleHeight = getWidth() * 0.25f / (bounds.height() * 0.1f);
        float camDist = circleHeight * 0.5f;
        float y = getHeight() * 0.9f + camDist * getWidth() + 0.15f;
        float x = pageToX(viewPagerPosition);
        origin.x = x;
        origin.y = y;
    }

    /**
     * An opaque input color gives the dots alpha 0x55, about a third, while the beams get a
     * lighting filter that multiplies their pixels by the color.
     */
    public void setTint(int color) {
        color = ColorUtils.shiftHue(color, 0.0f);
        dotPaint.setColor(color & 0x55ffffff);
        LightingColorFilter colorFilter = new LightingColorFilter(color, 0);
        beamPaint.setColorFilter(colorFilter);
        invalidate();
    }

    public void stop() {
        removeCallbacks(frameRunnable);
    }

    /**
     * Calling stop first leaves at most one frame pending, and resetting lastFrameTime keeps the
     * paused interval out of the first delta.
     */
    public void start() {
        stop();
        lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        ViewCompat.postOnAnimation(this, frameRunnable);
    }

    /**
     * Any change rebuilds the arrays through updatePerformance; the passed value is not used and
     * the level is read again.
     */
    @Override
    public void onPerformanceLevelChanged(int value) {
        updatePerformance();
    }
}

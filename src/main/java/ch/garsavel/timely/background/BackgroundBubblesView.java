/*
 * Spawns bubble groups near the bottom edge on a randomized timer and animates them until they
 * finish, only while the performance level counts as high. spawnRunnable re-posts itself with a
 * delay of 31.5 to 67.5 s and adds a group only when over 30 s have passed since the last one.
 * Each spawn also prunes finished groups and restarts updateRunnable, which advances every group
 * by elapsed milliseconds and re-posts while any is unfinished. Performance changes clear all
 * groups and restart or cancel both loops.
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

import java.util.ArrayList;
import java.util.Random;

import javax.inject.Inject;

/**
 * Background bubbles. Bubbles are spawned near the bottom of the view at randomized intervals,
 * at least 30 seconds apart.
 */
public class BackgroundBubblesView extends InjectableView implements PerformanceLevelListener {
    /**
     * Reset to 0 by updatePerformance so the next spawn run passes the 30 s check at once.
     */
    private long lastSpawnTime;
    private long lastUpdateTime;

    /**
     * Finished groups stay in the list until the next spawn prunes them or a performance change
     * clears it.
     */
    private ArrayList<BubbleField> bubbles = new ArrayList<>();

    private Bitmap dotMaskBitmap;
    private Bitmap alphaBitmap;

    private Random random = new Random();

    private long spawnPeriod = 45000;
    private Paint bubblePaint = new Paint();

    /**
     * Taken from levelToDelayMillis and handed unchanged to every new BubbleField.
     */
    private int bubbleAlpha;

    /**
     * Gates drawing and start; only true at a high performance level.
     */
    private boolean enabled;
    /**
     * Null until the first changed layout; spawnRunnable reads it only once the width is nonzero.
     */
    private Rect bounds;
    private float density;
    /**
     * The first start spawns at once; later starts wait a random delay.
     */
    private boolean started;

    @Inject
    PerformanceLevelChangedRegistry registry;
    @Inject
    PerformanceManager performanceManager;
    private float viewPagerPosition;

    private Runnable spawnRunnable = new Runnable() {
        @Override
        public void run() {
            // Don't try to render stuff if we don't have a size yet.
            if (getWidth() != 0) {
                long time = AnimationUtils.currentAnimationTimeMillis();
                if (time > lastSpawnTime + 30000) {
                    // The spawn y lies between 48 dp above and 144 dp below the bottom; at density
                    // 2 that is bottom − 96 to bottom + 288.
                    float specialPeriod = density * 144.0f;
                    float y = bounds.bottom + specialPeriod
                            - random.nextFloat() * (density * 192.0f);
                    float x = bounds.left + random.nextFloat() * bounds.width();
                    PointF origin = new PointF(x, y);
                    bubbles.add(
                            new BubbleField(dotMaskBitmap, bubblePaint, bounds, random, origin,
                                    viewPagerPosition, bubbleAlpha, density));
                    // The index is stepped back after a removal so the element that slides into
                    // its slot is not skipped.
                    for (int index = 0; index < bubbles.size(); index++) {
                        if (bubbles.get(index).isFinished()) {
                            bubbles.remove(index);
                            index--;
                        }
                    }
                    lastSpawnTime = time;
                    // The update loop restarts from now, and the earlier pending run is removed so
                    // only one loop runs.
                    lastUpdateTime = AnimationUtils.currentAnimationTimeMillis();
                    removeCallbacks(updateRunnable);
                    ViewCompat.postOnAnimation(BackgroundBubblesView.this, updateRunnable);
                }
            }
            // Rescheduled on every run, including ones that spawned nothing because the view had
            // no width or spawned too soon.
            scheduleSpawn();
        }
    };

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Stays false with no width, so the loop keeps polling until layout; with an empty
            // list it becomes true and the loop ends.
            boolean allFinished = false;
            if (getWidth() != 0) {
                long time = AnimationUtils.currentAnimationTimeMillis();
                long delta = time - lastUpdateTime;

                int numBubbles = bubbles.size();
                allFinished = true;
                for (int index = 0; index < numBubbles; index++) {
                    BubbleField bubble = bubbles.get(index);
                    // Elapsed milliseconds since the previous update are cast to int for onScroll.
                    bubble.onScroll((int) delta);
                    if (!bubble.isFinished()) {
                        allFinished = false;
                    }
                }
                invalidate();
                lastUpdateTime = time;
            }
            if (!allFinished) {
                ViewCompat.postOnAnimation(BackgroundBubblesView.this, this);
            }
        }
    };

    public BackgroundBubblesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;

        dotMaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_mask);
        alphaBitmap = Bitmap.createBitmap(dotMaskBitmap.getWidth(), dotMaskBitmap.getHeight(),
                Bitmap.Config.ALPHA_8);
        Canvas c = new Canvas(alphaBitmap);
        c.drawBitmap(dotMaskBitmap, 0, 0, null);
        updatePerformance();
    }

    public BackgroundBubblesView(Context context) {
        this(context, null);
    }

    public BackgroundBubblesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registry.unregister(this);
    }

    /**
     * Clears all groups, then cancels both loops when disabled, or resets the spawn clock and
     * posts an immediate spawn when enabled.
     */
    private void updatePerformance() {
        int performance = performanceManager.getPerformanceLevel();
        enabled = PerformanceManager.isHighPerformance(performance);
        bubbleAlpha = PerformanceManager.levelToDelayMillis(performance);

        bubbles.clear();
        if (!enabled) {
            removeCallbacks(updateRunnable);
            removeCallbacks(spawnRunnable);
        } else {
            lastSpawnTime = 0;
            post(spawnRunnable);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed,
                            int left,
                            int top,
                            int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // A fresh Rect replaces the old one only on a real layout change.
            bounds = new Rect(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (enabled) {
            drawBubbles(canvas);
        }
    }

    /**
     * Only stored, with no invalidate: new groups start with it and the next draw uses it.
     */
    public void setViewPagerPositionAbsolute(final float position) {
        viewPagerPosition = position;
    }

    private void drawBubbles(Canvas canvas) {
        for (int bubbleIndex = 0; bubbleIndex < bubbles.size(); bubbleIndex++) {
            BubbleField bubbleField = bubbles.get(bubbleIndex);
            if (!bubbleField.isFinished()) {
                bubbleField.draw(canvas, viewPagerPosition);
            }
        }
    }

    private void scheduleSpawn() {
        // The factor lies in [0.7, 1.5), so with 45000 ms the delay is 31.5 to 67.5 s, always over
        // the 30 s spawn gap.
        long delay = (long) (spawnPeriod * (0.7f + (random.nextFloat() * 0.8f)));
        postDelayed(spawnRunnable, delay);
    }

    public void stop() {
        removeCallbacks(updateRunnable);
        removeCallbacks(spawnRunnable);
    }

    /**
     * Calling stop first removes any pending runs; when disabled the view stays idle until a
     * performance change enables it.
     */
    public void start() {
        stop();
        if (enabled) {
            lastUpdateTime = AnimationUtils.currentAnimationTimeMillis();
            if (!started) {
                post(spawnRunnable);
                started = true;
            } else {
                scheduleSpawn();
            }
            lastUpdateTime = AnimationUtils.currentAnimationTimeMillis();
            ViewCompat.postOnAnimation(this, updateRunnable);
        }
    }

    public void setTint(int color) {
        color = ColorUtils.shiftHue(color, 0.0f);
        // Pixels are multiplied by the tint and then brightened by 0x55 in each color channel.
        LightingColorFilter colorFilter = new LightingColorFilter(color, 0xff555555);
        bubblePaint.setColorFilter(colorFilter);
        invalidate();
    }

    @Override
    public void onPerformanceLevelChanged(int value) {
        // The passed value is ignored; updatePerformance reads the level from the manager again.
        updatePerformance();
    }
}

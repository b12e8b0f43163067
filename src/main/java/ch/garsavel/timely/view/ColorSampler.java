/*
 * Computes on-screen colors by sampling the background through a WindowLocator and passing each
 * sample through a ContrastColors preset. rebuild builds three angle-indexed ColorRamps around a
 * circle and must run before getDragHandleColor or blendLineColor, which read those ramps. The
 * point-based getters sample afresh on each call. getCachedTextColor keeps one color per id until
 * the next rebuild clears the cache. blendLineColor writes into two shared scratch ColorStyle
 * objects instead of allocating.
 */
package ch.garsavel.timely.view;

import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.SparseArray;

import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.background.WindowLocator;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.util.GeometryUtils;

class ColorSampler {

    private WindowLocator backgroundSampler;
    private ColorRamp dragHandleSamples;
    private ColorRamp lineDesaturatedSamples;
    private ColorRamp lineHighlightSamples;
    /**
     * Text colors keyed by caller id, emptied by rebuild.
     */
    private SparseArray<Integer> colorCache = new SparseArray<Integer>();
    private ColorStyle scratchAngle = new ColorStyle();
    private ColorStyle scratchRadial = new ColorStyle();

    /**
     * A null locator fails at once, because every color method samples through it.
     */
    public ColorSampler(WindowLocator bcs, BackgroundView backgroundView) {
        if (bcs == null) {
            throw new RuntimeException("BackgroundColorSampler not initialized.");
        }
        backgroundSampler = bcs;
    }

    private ColorRamp buildRamp(final Point center, final int diameter,
                                final ContrastColors.ColorPreset preset,
                                final int dx, final int dy, final int tint) {
        // Each ramp entry samples the background at a point on the circle for an angle in degrees
        // within 0..360, with 36 passed as the ramp's count.
        return ColorRamp.build(0, 360, 36, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int angleDeg) {
                // Subtracts a quarter turn (π/2) from the angle before it becomes a unit vector,
                // so angle 0 does not sample along the plain 0-radian direction.
                float angle = (float) Math.toRadians(angleDeg) - 1.5707964F;
                PointF angleVector = GeometryUtils.unitVector(angle);
                Point sample = GeometryUtils.offsetPoint(center, diameter, angleVector);
                // dx and dy shift every sample point by the same amount after it is placed on the
                // circle.
                sample.x += dx;
                sample.y += dy;
                int raw = backgroundSampler.getIndexAt(sample.x, sample.y, 2);
                // The tint becomes the sample's alpha: 255 for the drag handle, 220 for both line
                // ramps.
                int modified = ColorUtils.withAlpha(raw, tint);
                return ContrastColors.computeBackgroundColor(backgroundSampler.getTopSample(), modified, preset);
            }
        });
    }

    public void rebuild(final Point center, final int diameter, final int dx, final int dy) {

        dragHandleSamples = buildRamp(center, diameter,
                ContrastColors.ColorPreset.DRAG_HANDLE, dx, dy, 255);
        lineDesaturatedSamples = buildRamp(center, diameter,
                ContrastColors.ColorPreset.LINE_DESATURATED, dx, dy, 220);
        lineHighlightSamples = buildRamp(center, diameter,
                ContrastColors.ColorPreset.LINE_HIGHLIGHT, dx, dy,  220);
        // Cached text colors were sampled for the old geometry, so they are dropped whenever the
        // ramps are rebuilt.
        colorCache.clear();
    }

    private int sampleArgb(Point pt, ContrastColors.ColorPreset preset) {
        int c = backgroundSampler.getIndexAt(pt.x, pt.y, 2);
        return ContrastColors.computeBackgroundArgb(backgroundSampler.getTopSample(), c, preset);
    }

    public int getDragHandleColor(float angle) {
        // Fails if rebuild has not been called yet.
        if (dragHandleSamples == null) {
            throw new RuntimeException("Cache not initialized.");
        }
        ColorStyle colorStyle = new ColorStyle();
        // Radians are truncated to whole degrees, e.g. 1.0 rad gives 57.29, which looks up degree
        // 57.
        dragHandleSamples.setColorAt((int) Math.toDegrees(angle), colorStyle);
        return colorStyle.color;
    }

    /**
     * The first call for an id samples at center. Later calls with that id ignore center and
     * return the stored color until rebuild clears the cache.
     */
    public int getCachedTextColor(Point center, int id) {
        Integer cache = colorCache.get(id);
        if (cache != null) {
            return cache;
        } else {
            colorCache.put(id, sampleArgb(center, ContrastColors.ColorPreset.TEXT_BRIGHT));
            return colorCache.get(id);
        }
    }

    public int getHourColor(Point center) {
        return sampleArgb(center, ContrastColors.ColorPreset.TEXT_ULTRA_BRIGHT);
    }

    public int getHourLabelColor(Point center) {
        return sampleArgb(center, ContrastColors.ColorPreset.TIME_SECONDARY);
    }

    public int getMinuteColor(Point center) {
        return sampleArgb(center, ContrastColors.ColorPreset.TEXT_ULTRA_BRIGHT);
    }

    public int getSecondsColor(Point center) {
        return sampleArgb(center, ContrastColors.ColorPreset.TEXT_ULTRA_BRIGHT);
    }

    public int getMillisColor(Point center) {
        return sampleArgb(center, ContrastColors.ColorPreset.TIME_SECONDARY);
    }

    public int getSeparatorColor(Point center) {
        return sampleArgb(center, ContrastColors.ColorPreset.TIME_SECONDARY);
    }

    public int getLapTimeColor(Point center) {
        return sampleArgb(center, ContrastColors.ColorPreset.TEXT_ULTRA_BRIGHT);
    }

    private int getCircleColor(Point def) {
        return sampleArgb(def, ContrastColors.ColorPreset.CIRCLE);
    }

    public Shader createCircleGradient(Point center, int r2) {

        // The gradient runs vertically across the circle of radius r2, from top through center to
        // bottom.
        Point top = new Point(center.x, center.y - r2);
        Point bottom = new Point(center.x, center.y + r2);
        int[] colors = {getCircleColor(top), getCircleColor(center), getCircleColor(bottom)};
        // With null positions the three colors are spread evenly, and CLAMP repeats the end colors
        // beyond the top and bottom points.
        return new LinearGradient(top.x, top.y, bottom.x, bottom.y,
                colors, null, Shader.TileMode.CLAMP);
    }

    /**
     * Reads both line ramps at the same whole-degree angle and blends the two results by
     * angleWeight. Needs rebuild first, and the scratch objects are overwritten on every call.
     */
    public int blendLineColor(float angle, float angleWeight) {
        lineDesaturatedSamples.setColorAt((int) Math.toDegrees(angle), scratchAngle);
        lineHighlightSamples.setColorAt((int) Math.toDegrees(angle), scratchRadial);

        return ColorUtils.blend(scratchRadial.color, scratchAngle.color, angleWeight);
    }
}

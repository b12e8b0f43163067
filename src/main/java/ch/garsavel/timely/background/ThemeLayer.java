/*
 * Holds mutable drawing settings for one theme layer: an id, a focus point, an index, an animation
 * flag, a tint, an overlay alpha and a brightness.
 */
package ch.garsavel.timely.background;

import android.graphics.LightingColorFilter;
import android.graphics.PointF;

public class ThemeLayer {
    private boolean animated;
    /**
     * Null until setTintColor is first called.
     */
    private LightingColorFilter colorFilter;
    private long themeId;
    private PointF focusPoint;
    private int index;

    private float brightness = 1f;
    private int tintColor;
    /**
     * Stays 0 until setOverlayAlpha is called.
     */
    private int overlayAlpha;

    public ThemeLayer(long themeId, PointF focusPoint, int index, boolean animated) {
        this.themeId = themeId;
        this.focusPoint = focusPoint;
        this.index = index;
        this.animated = animated;
    }

    public int getIndex() {
        return index;
    }

    public long getThemeId() {
        return themeId;
    }

    public PointF getFocusPoint() {
        return focusPoint;
    }

    public int getTintColor() {
        return tintColor;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        // Zero add means each drawn channel is scaled by the tint's channel over 255, so white
        // becomes the tint and black stays black.
        this.colorFilter = new LightingColorFilter(tintColor, 0);
    }

    public LightingColorFilter getColorFilter() {
        return colorFilter;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setOverlayAlpha(int alpha) {
        this.overlayAlpha = alpha;
    }

    public int getOverlayAlpha() {
        return overlayAlpha;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}

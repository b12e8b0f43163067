package ch.garsavel.timely.background;

import android.graphics.PointF;

/**
 * One touch ripple of BackgroundCircleEffectView. ThemeLayer holds the same state under other
 * names: start time, origin, ring count, fixed-in-space flag, gradient colour (with the colour
 * filter built from it), maximum alpha (1 by default) and start size in px (0: start small).
 */
public class Ripple extends ThemeLayer {
    public Ripple(long startTime, PointF origin, int ringCount, boolean fixedInSpace) {
        super(startTime, origin, ringCount, fixedInSpace);
    }

    public long getStartTime() {
        return getThemeId();
    }

    public PointF getOrigin() {
        return getFocusPoint();
    }

    public int getRingCount() {
        return getIndex();
    }

    public boolean isFixedInSpace() {
        return isAnimated();
    }

    public int getGradientColor() {
        return getTintColor();
    }

    public void setGradientColor(int gradientColor) {
        setTintColor(gradientColor);
    }

    public float getMaxAlpha() {
        return getBrightness();
    }

    public void setMaxAlpha(float maxAlpha) {
        setBrightness(maxAlpha);
    }

    /**
     * The callers pass the size the first ring starts at here (the handle size of the dismiss
     * bar), not a time.
     */
    public void setDelay(int startSize) {
        setOverlayAlpha(startSize);
    }

    public int getStartSize() {
        return getOverlayAlpha();
    }
}

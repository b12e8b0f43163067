/*
 * Converts between points in a square of side 2 × width and HSV colors on the disc centred in it.
 * Angle around the centre gives hue, distance from the centre gives value, and saturation is
 * always 1. colorAt and fromPolar go from point to color, and pointForColor goes back. When
 * fixSaturation is true, value is multiplied by a per-hue edge factor, and pointForColor always
 * divides by that factor.
 */
package ch.garsavel.timely.util;

import android.graphics.Color;
import android.graphics.PointF;

/**
 * Maps a position on a colorwheel to a color and vice versa.
 *
 */
public class ColorWheel {
    private static float edgeRatio = 0.9f;
    private static float inverseEdgeRatio = 1f / edgeRatio;

    private static ThreadLocal<float[]> hsvBuffer = new ThreadLocal<float[]>() {
        @Override
        protected float[] initialValue() {
            return createBuffer();
        }

        protected float[] createBuffer() {
            return new float[3];
        }
    };

    public static final int colorAt(int x, int y, float width) {
        float a = x - width;
        float b = y - width;
        float c = (float) Math.sqrt(a * a + b * b);

        // Position inside the colorwheel?
        if (c <= width) {
            // sine holds the distance as a fraction of the radius, 0 at the centre to 1 on the
            // rim, and becomes the value; cosine is measured from the positive y axis.
            float cosine = b / c;
            float sine = c / width;
            return fromPolar(a, cosine, sine, false);
        }

        return Color.TRANSPARENT;
    }

    public static final int fromPolar(float a, float cosine, float sine, boolean fixSaturation) {
        float[] hsv = hsvBuffer.get();
        float angle = (float) (Math.acos(cosine) * 180 / Math.PI);
        // acos yields 0..180 degrees, and mirroring for points right of centre spreads hue over
        // 0..360; e.g. straight right gives cosine 0, angle 90, hue 90, and straight left gives
        // hue 270.
        hsv[0] = (a > 0 ? -angle : angle) + 180;
        hsv[1] = 1f;
        hsv[2] = fixSaturation ? scaleByEdge(sine, hsv[0]) : sine;
        return Color.HSVToColor(hsv);
    }

    public static PointF pointForColor(int color, float radius) {
        float[] hsv = hsvBuffer.get();
        Color.colorToHSV(color, hsv);

        float phi = (float) ((hsv[0] - 180) * (Math.PI / 180));
        float sine = -(float) Math.sin(phi);
        float cosine = (float) Math.cos(phi);

        PointF point = new PointF();
        // Value is divided by the edge factor and capped at 1 so the point stays on the disc; e.g.
        // value 0.9 at hue 90 maps back to the rim.
        point.x = Math.min(divideByEdge(hsv[2], hsv[0]), 1f) * sine * radius + radius;
        point.y = radius + Math.min(divideByEdge(hsv[2], hsv[0]), 1f) * cosine * radius;
        return point;
    }

    private static float edgeFactor(float hue) {
        float factor = 1f;
        // The factor is 1 for hue 0..30 and above 210, 0.9 for 60..180, and linear between; e.g.
        // hue 45 gives 0.95.
        if (hue >= 0 && hue <= 30) {
            // Full intensity.
        } else if (hue >= 30 && hue <= 60) {
            float ratio = 1 - (hue - 30) / 30;
            factor = edgeRatio + ratio * (1 - edgeRatio);
        } else if (hue <= 180) {
            factor = edgeRatio;
        } else if (hue <= 210) {
            float ratio = (hue - 180) / 30;
            factor = edgeRatio + ratio * (1 - edgeRatio);
        }
        return factor;
    }

    private static float scaleByEdge(float value, float hue) {
        return value * edgeFactor(hue);
    }

    private static float divideByEdge(float value, float hue) {
        return value * (1 / edgeFactor(hue));
    }
}

package ch.garsavel.timely.util;

import android.graphics.PointF;

public class MathUtils {
    /**
     * x is relative to the mean and goes to 0 at +/- infinity
     */
    public static final double gaussian(float mean, float standardDeviation, float x) {
        // Unnormalized: the peak is 1 at x == mean and about 0.607 one deviation away. A zero
        // deviation yields NaN at the mean and 0 elsewhere.
        float exponentNumerator = x - mean;

        return Math.exp(-1f * (exponentNumerator * exponentNumerator) / (2f * standardDeviation * standardDeviation));
    }

    /**
     * Splits the provided cubic Bezier curve at t
     */
    public static final void subdivideCubicBezier(PointF p0, PointF p1, PointF p2, PointF p3, PointF newp1, PointF newp2, PointF centerPoint, float t) {
        // Holds 1 − t.
        float oneThirdT = 1.0f - t;
        PointF q0 = new PointF();

        q0.x = p1.x * oneThirdT + p3.x * t;
        q0.y = p1.y * oneThirdT + p3.y * t;

        newp1.x = q0.x * t + (p0.x * oneThirdT + p1.x * t) * oneThirdT;
        newp1.y = q0.y * t + (p0.y * oneThirdT + p1.y * t) * oneThirdT;

        newp2.x = q0.x * oneThirdT + (p2.x * t + p3.x * oneThirdT) * t;
        newp2.y = q0.y * oneThirdT + (p2.y * t + p3.y * oneThirdT) * t;

        centerPoint.x = newp2.x * t + newp1.x * oneThirdT;
        centerPoint.y = newp2.y * t + newp1.y * oneThirdT;

        // p1 and p3 are overwritten last because the lines above read their original values.
        p1.x = (p1.x - p0.x) * t + p0.x;
        p1.y = (p1.y - p0.y) * t + p0.y;
        p3.x = (p2.x - p3.x) * t + p3.x;
        p3.y = (p2.y - p3.y) * t + p3.y;
    }

    /**
     * Linearly interpolates from x to y at t
     */
    public static final float lerp(float x, float y, float t) {
        return x + ((y - x) * t);
    }

    /**
     * Linearly interpolates from x to y at t, truncating the offset to an int
     */
    public static final int lerp(int x, int y, float t) {
        // The offset truncates toward zero, so lerp(0, 10, 0.55) gives 5.
        return x + (int) ((y - x) * t);
    }

	public static boolean isNearZero(float value) {
		// Tolerance is 1e-6 with both bounds included.
		return value >= -0.000001f && value <= 0.000001f;
	}
}

package ch.garsavel.timely.util;

import android.graphics.Point;
import android.graphics.PointF;

public class GeometryUtils {
    /**
     * Calculates the shortest distance between two angles in a circle, in radians.
     */
    public static float angularDistance(float a, float b) {
        // Result is always in [0, π]. For example, a = 0.1 and b = 2π − 0.1 give 0.2, not 2π −
        // 0.2.
        return (float) (Math.PI - Math.abs(Math.abs(a - b) % (Math.PI * 2) - Math.PI));
    }

    /**
     * Calculates the polar angle for the given cartesian coordinates. Return units are radians.
     */
    public static float polarAngle(float x, float y) {
        // atan2 returns values in (−π, π]. Shifting the negative ones gives [0, 2π), so −π/2
        // becomes 3π/2.
        float angle = (float) Math.atan2(y, x);

        if (angle < 0) {
            angle += (float) (Math.PI * 2);
        }

        return angle;
    }

    /**
     * Converts in place. On entry x holds the radius and y the angle in radians.
     */
    public static void polarToCartesian(PointF point) {
        float radius = point.x;
        float angle = point.y;

        point.x = (float) (radius * Math.cos(angle));
        point.y = (float) (radius * Math.sin(angle));
    }

    public static PointF unitVector(float angle) {
        return new PointF((float) Math.cos(angle), (float) Math.sin(angle));
    }

    /**
     * Computes a new point offset in the indicated direction some amount
     * @param original the original point
     * @param amount the amount to offset it
     * @param direction direction vector to offset in
     * @return offset point
     */
    public static Point offsetPoint(Point original, int amount, PointF direction) {
        // Each offset component is truncated toward zero before it is added.
        return new Point(original.x + (int) (direction.x * amount),
                original.y + (int) (direction.y * amount));
    }

    /**
     * Compares two angles against a half turn: when the first is not smaller, whether it exceeds
     * the second by more than a half turn; otherwise whether the second is less than a half turn
     * ahead of the first.
     */
    public static boolean exceedsHalfTurn(float a1, float a2) {
        if (a1 >= a2) {
            return a1 > a2 + Math.PI;
        } else {
            return a1 + Math.PI > a2;
        }
    }
}

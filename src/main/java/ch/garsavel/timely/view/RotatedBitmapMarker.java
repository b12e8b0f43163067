/*
 * Draws a bitmap placed at a polar offset (radius, angle) from a center point, rotated to follow
 * the angle and scaled. The position is computed once in the constructor. draw only transforms the
 * canvas and restores it afterwards.
 */
package ch.garsavel.timely.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import ch.garsavel.timely.util.GeometryUtils;

public class RotatedBitmapMarker {
    private final Bitmap bitmap;
    private final float angle;
    private final PointF position = new PointF();
    private final float scale;

    RotatedBitmapMarker(float angle, float radius, float x, float y, Bitmap bitmap, float scale) {
        // position is loaded as (radius, angle) and converted in place by polarToCartesian before
        // the center x,y is added.
        this.position.x = radius;
        this.position.y = angle;

        GeometryUtils.polarToCartesian(position);
        this.bitmap = bitmap;
        this.angle = angle;
        this.position.x += x;
        this.position.y += y;
        this.scale = scale;
    }

    final void draw(Canvas canvas) {
        // save and restore keep the translate, scale and rotate from affecting later drawing on
        // the canvas.
        canvas.save();
        canvas.translate(position.x, position.y);

        // Rotation is the angle in degrees minus 45.
        float degrees = (float) Math.toDegrees(angle) + -45f;
        float x = -0.9692533f, y = -0.18624642f;
        canvas.scale(scale, scale);
        canvas.rotate(degrees, 0f, 0f);

        // The bitmap is offset by fixed fractions of its own width and height from the rotated,
        // scaled origin.
        canvas.drawBitmap(bitmap, x * bitmap.getWidth(), y * bitmap.getHeight(), null);
        canvas.restore();
    }
}

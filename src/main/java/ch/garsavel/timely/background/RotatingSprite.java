/*
 * Draws a bitmap at a point, scaled and turned to face a direction vector. setDirection stores a
 * normalised copy of the vector and recomputes the rotation angle, which draw then applies about
 * the bitmap centre.
 */
package ch.garsavel.timely.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class RotatingSprite {
	/** remember updateRotation() when changing the direction */
	private PointF position, direction = new PointF(), scaledSize = new PointF();
	/** remember updateRotation() when changing the direction */
	private float rotation;
	private float scale;
	private int halfWidth;
	private int halfHeight;
	private float alpha;
	private Bitmap bitmap;

	public RotatingSprite(PointF position, PointF direction, float scale,
			float alpha, Bitmap bitmap) {
		super();
		this.bitmap = bitmap;
		this.position = position;
		this.scale = scale;
		scaledSize.x = bitmap.getWidth() * scale;
		scaledSize.y = bitmap.getHeight() * scale;
		this.alpha = alpha;
		halfWidth = bitmap.getWidth() / 2;
		halfHeight = bitmap.getHeight() / 2;
		setDirection(direction);
	}

	private void updateRotation() {
		// acos of the normalised y gives the angle away from straight down (0, 1), and the sign
		// follows x. For direction (1, 0), acos(0) is 90 degrees and x > 0 turns it into -90; for
		// (0, -1) it is 180.
		float degreesFromDown = (float) (Math.acos(direction.y) * 180 / Math.PI);
		if (direction.x > 0) {
			rotation = -degreesFromDown;
		} else {
			rotation = degreesFromDown;
		}
	}

	public PointF getPosition() {
		return position;
	}

	public PointF getDirection() {
		return direction;
	}

	public void setDirection(PointF direction) {
		float directionLength = direction.length();
		// A near-zero vector cannot be normalised, so the sprite falls back to pointing down.
		if (directionLength < .00001) {
			// default direction
			this.direction.x = 0f;
			this.direction.y = 1f;
		} else {
			this.direction.x = direction.x / directionLength;
			this.direction.y = direction.y / directionLength;
		}
		updateRotation();
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
		scaledSize.x = bitmap.getWidth() * scale;
		scaledSize.y = bitmap.getHeight() * scale;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	
	public final void draw(Canvas canvas, Paint paint) {
		canvas.save();
		// The translation uses unscaled half sizes, and the rotation pivot is given in bitmap
		// coordinates after scaling.
		canvas.translate(position.x - halfWidth, position.y - halfHeight);
		canvas.scale(scale, scale);
		canvas.rotate(rotation, halfWidth, halfHeight);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.restore();
	}
}

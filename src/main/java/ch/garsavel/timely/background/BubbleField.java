/*
 * Simulates bubbles rising from a fixed origin as the user scrolls, and draws them. onScroll adds
 * each delta to a running total and spawns one bubble per 40 units of new scroll. Spawning
 * continues while the total stays within maxScroll and fewer than maxScroll / 40 bubbles are
 * alive. It then advances every bubble and drops those that have risen past the top of the bounds.
 * isFinished turns true once spawning has stopped and no bubble is left.
 */
package ch.garsavel.timely.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.api.client.util.Lists;

import java.util.ArrayList;
import java.util.Random;

public class BubbleField {
	public static float fadeDistance = 1000f;

	public static class Bubble {
		private int age = 0;
		private float speed = .1f;
		private float scale = 0.05f;
		private float maxScale = 1.5f;

		private PointF anchor;
		/** 1 or -1, mirrors the sideways sway */
		private int swayDirection;
		private float swayFrequency;
		private int limit;
		private int bitmapHeight;

		private PointF position;
		private float growthRate;
		private float driftFactor;
		/** "absolute" x position */
		private float baseX;
		private float sizeFactor;

		public Bubble(PointF start, float growthRate, float driftFactor,
				PointF anchor, int swayDirection, float swayFrequency,
				int limit, int bitmapHeight, float sizeFactor) {
			super();
			this.anchor = anchor;
			this.swayDirection = swayDirection;
			this.swayFrequency = swayFrequency;
			this.limit = limit;
			this.bitmapHeight = bitmapHeight;
			position = new PointF(start.x, start.y);
			this.growthRate = growthRate;
			this.driftFactor = driftFactor;
			baseX = start.x;
			this.sizeFactor = sizeFactor;
		}

		public int getAge() {
			return age;
		}

		public float getScale() {
			return scale;
		}

		public PointF getPosition() {
			return position;
		}

		public boolean isOffscreen() {
			return position.y + scale * bitmapHeight < limit;
		}

		/**
		 * 
		 * @param scroll
		 *            the scroll offset, in scroll-pixel-units
		 */
		public void advance(int scroll) {
			// Height risen above the anchor, measured before this step's move; anchor.y must be
			// non-zero or the sway input becomes NaN or infinite.
			float distance = (anchor.y - position.y);
			float dy = speed * scroll * sizeFactor;
			position.y -= dy;
			baseX += driftFactor * dy;
			// sway sideways around the drifting base position
			float a = (distance / anchor.y) * swayFrequency;
			position.x = swayDirection * 180
					* ch.garsavel.timely.curve.PowerSineCurve.evaluate(a)
					* sizeFactor + baseX;
			age += scroll;
			// Growth stops once scale passes maxScale, and speed grows with it, so bigger bubbles
			// rise faster. With growthRate 0.00005 and a scroll of 40, scale grows by 0.002 and
			// speed by 0.0015.
			if (scale <= maxScale) {
				float dScale = growthRate * scroll;
				scale += dScale;
				// dSpeed = dScale * .75f
				speed += dScale * .75f;
			}
		}
	}

	private Bitmap bitmap;
	private Paint paint;
	Random random;
	private Rect bounds;
	private PointF origin;
	private float offsetBase;
	private ArrayList<Bubble> bubbles = Lists.newArrayListWithCapacity(50);
	private float speedFactor;
	private int scrollOffset = 0;
	private int spawnedOffset = 0;
	private int direction = 1;
	private boolean finished = false;
	private boolean spawning = true;
	private float halfSpread;

	private final int maxScroll;
	private final int maxBubbles;

	private final int spawnStep = 40;

	public BubbleField(Bitmap bitmap, Paint paint, Rect bounds, Random random,
			PointF origin, float offsetBase, int maxScroll, float spread) {
		super();
		this.halfSpread = spread / 2;
		this.bitmap = bitmap;
		this.paint = paint;
		this.random = random;
		this.bounds = bounds;
		this.origin = origin;
		if (this.random.nextBoolean()) {
			direction = -1;
		}
		speedFactor = .8f + .4f * random.nextFloat();

		spawnBubble(0);

		this.offsetBase = offsetBase;
		this.maxScroll = maxScroll;
		// at most one live bubble per spawn step of the whole scroll range
		this.maxBubbles = maxScroll / spawnStep;
	}

	private void spawnBubble(int scroll) {
		float growthRate = random.nextFloat() * random.nextFloat()
				* random.nextFloat() * .0001f;
		float driftFactor = random.nextFloat() * random.nextFloat()
				* random.nextFloat() * .2f;
		if (random.nextBoolean()) {
			driftFactor *= -1;
		}
		// origin is passed as both start and anchor; start is copied, but the anchor keeps the
		// shared object.
		Bubble bubble = new Bubble(origin, growthRate, driftFactor, origin,
				direction, speedFactor, bounds.top, bitmap.getHeight() / 2,
				halfSpread);
		// Advancing by scroll places the new bubble as if it had already been rising for that much
		// scroll.
		bubble.advance(scroll);
		bubbles.add(bubble);
	}

	public void onScroll(int delta) {
		scrollOffset += delta;
		if (spawning) {
			spawnPending();
			// Checked after spawning, so the batch that carries the total past maxScroll still
			// spawns.
			spawning = scrollOffset <= maxScroll;
		}
		updateBubbles(delta);
	}

	private void updateBubbles(int delta) {
		int n = bubbles.size();
		// On removal i and n step back, so the bubble that moved into index i is not skipped.
		for (int i = 0; i < n; i++) {
			Bubble bubble = bubbles.get(i);
			bubble.advance(delta);
			if (bubble.isOffscreen()) {
				bubbles.remove(i);
				i--;
				n--;
			}
		}
		finished = !spawning && n == 0;
	}

	private void spawnPending() {
		// Only whole steps of 40 are spent. For 130 pending units, three bubbles are spawned and
		// advanced by 40, 80 and 120, and 120 is added to spawnedOffset, leaving 10 pending.
		// Hitting maxBubbles leaves the unspent scroll pending, and a negative total spawns
		// nothing.
		int pending = scrollOffset - spawnedOffset;
		int advance = 0;
		final int scrollPerBubble = spawnStep;
		int n = pending / scrollPerBubble;
		for (int i = 0; i < n; i++) {
			if(bubbles.size() >= maxBubbles) {
				break;
			}
			advance += spawnStep;
			spawnBubble(advance);
		}
		spawnedOffset += advance;
	}

	public void draw(Canvas canvas, float viewPagerPositionAbsolute) {
		// Sideways shift from the pager: at position 1.5 with offsetBase 1 and bounds 1080 wide,
		// bubbles move 540 to the right.
		float sh = (viewPagerPositionAbsolute - offsetBase) * bounds.width();
		int hw = bitmap.getWidth() / 2;
		int hh = bitmap.getHeight() / 2;
		PointF pos;
		Bubble bubble;
		int n = bubbles.size();
		for (int i = 0; i < n; i++) {
			bubble = bubbles.get(i);
			pos = bubble.getPosition();
			float scale = bubble.getScale();
			float invScale = 1 / scale;
			canvas.scale(scale, scale);
			// Divided by scale because the canvas is scaled; subtracting the half size centres the
			// scaled bitmap on the bubble position.
			float x = (pos.x + sh) / scale - hw;
			float y = pos.y / scale - hh;
			float age = bubble.getAge();
			if (age <= fadeDistance) {
				final float fade = age / fadeDistance;
				// At age 250 the alpha is 255 * 0.25 = 63.75, truncated to 63; the paint is
				// shared, hence the reset to 255 below.
				paint.setAlpha((int) (255f * fade));
			}
			canvas.drawBitmap(bitmap, x, y, paint);
			if (age <= fadeDistance) {
				paint.setAlpha(255);
			}
			canvas.scale(invScale, invScale);
		}
	}

	public boolean isFinished() {
		return finished;
	}
}

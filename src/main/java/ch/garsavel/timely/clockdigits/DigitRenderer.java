/*
 * Builds each digit 0 to 9 as a fixed 50-float outline, one start point plus eight cubic Bezier
 * segments, all sized from a single height. A digit is drawn from its outline, and a morph between
 * two digits blends the two arrays point by point. setSize derives the width and stroke width,
 * allocates the cache bitmap and calls rebuildPaths, which fills the outline arrays and the
 * per-digit insets that the bounds methods read. Still digits go through a one-digit bitmap cache
 * unless direct drawing is on, while transitions stroke a fresh Path each frame with strokePaint.
 * The inner State class holds an outline with its insets and join flag so callers can chain
 * blends; it reads the outer arrays, so rebuildPaths must run before setDigit.
 */
package ch.garsavel.timely.clockdigits;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;

import ch.garsavel.timely.util.MathUtils;

/**
 * Renders digits as strokes made of cubic Bezier segments that can morph into one another.
 */
public class DigitRenderer {

	/**
	 * Scratch path shared by every draw method; each one resets it before adding segments, so
	 * nothing carries over between frames.
	 */
	private Path path = new Path();

	/**
	 * Each outline holds 50 floats: a start x,y at indices 0 and 1, then eight cubic segments of
	 * six values each (first control, second control, end point). Straight strokes are written as
	 * cubics whose controls lie on the line, so every digit has the same layout and any two can be
	 * blended index by index.
	 */
	private float[] zeroPoints;
	private float[] onePoints;
	private float[] twoPoints;
	private float[] threePoints;
	private float[] fourPoints;
	private float[] fivePoints;
	private float[] sixPoints;
	private float[] sevenPoints;
	private float[] eightPoints;
	private float[] ninePoints;
	/**
	 * Left half of the zero in the same 50-float layout, which drawTransitionOrBlank morphs toward
	 * instead of the full zero.
	 */
	private float[] blankPoints;

	/**
	 * digitPointSets maps a digit to its outline once assignPointSets runs; anchorPoints holds for
	 * each digit a left inset in x and a right inset in y, which getDigitBounds uses in absolute
	 * mode.
	 */
	private float[][] digitPointSets = new float[10][];
	private PointF[] anchorPoints = new PointF[10];

	/**
	 * One-digit render cache of width by height pixels; currentDigit records which digit it
	 * currently holds.
	 */
	private Bitmap cacheBitmap;
	private Canvas cacheCanvas;
	private Paint strokePaint;

	/**
	 * cachePaint strokes into the cache in white; tintPaint carries the color filter used when the
	 * cache is an ARGB_4444 bitmap.
	 */
	private Paint cachePaint;
	private Paint tintPaint;

	/**
	 * Reusable from and to snapshots for interpolate; they start with null points and get a
	 * digit's array by reference from setDigit.
	 */
	private State fromState = new State(null, false, 0.0f, 0.0f);
	private State toState = new State(null, false, 0.0f, 0.0f);

	/**
	 * The color reaches the screen by two routes: strokePaint's color paints direct strokes and
	 * also colors an ALPHA_8 cache when it is drawn, while on the ARGB_4444 cache the white
	 * strokes are multiplied by the color through the LightingColorFilter (mul = color, add = 0).
	 * Because the color is applied when the cache is drawn, changing it needs no re-render.
	 */
	public void setColor(int color) {
		strokePaint.setColor(color);
		ColorFilter colorFilter = new LightingColorFilter(color, 0);
		tintPaint.setColorFilter(colorFilter);
	}

	// when set, digits are stroked straight onto the target canvas instead of through the bitmap cache
	private boolean directDraw;

	public void setDirectDraw(boolean enabled) {
		directDraw = enabled;
	}

	/**
	 * -1 matches no digit, so the first drawCached after construction or setSize always renders
	 * into the bitmap.
	 */
	private int currentDigit = -1;

	private float strokeWidth;
	private int height;
	private int width;

	/**
	 * True when the cache is ARGB_4444 on platforms before Jelly Bean MR1; this selects tintPaint
	 * in drawCached.
	 */
	private boolean useLegacyBitmap;

	/**
	 * The paints are created before setSize because setSize runs rebuildPaths, which sets their
	 * stroke widths.
	 */
	public DigitRenderer(float size) {
		cachePaint = new Paint();
		strokePaint = new Paint();
		tintPaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setFilterBitmap(true);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		cachePaint.setAntiAlias(true);
		cachePaint.setFilterBitmap(true);
		cachePaint.setColor(Color.WHITE);
		cachePaint.setStyle(Paint.Style.STROKE);
		tintPaint.setAntiAlias(true);
		tintPaint.setFilterBitmap(true);
		tintPaint.setColor(Color.WHITE);
		setSize(size);
	}

	/**
	 * Everything derives from size: for size 180, height is 180, width is (int)(180 * 0.7) = 126
	 * and the stroke is 10, which leaves an inner box of 106 by 160, offset one stroke from the
	 * top left, for the builders to draw in. A new bitmap and canvas replace the old cache, and
	 * currentDigit is reset so the stale image is never reused.
	 */
	public void setSize(float size) {
		height = (int) size;
		width = (int) (height * 0.7f);
		strokeWidth = size / 18;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			useLegacyBitmap = false;
			cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
		} else {
			useLegacyBitmap = true;
			cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		}
		cacheCanvas = new Canvas(cacheBitmap);
		currentDigit = -1;
		rebuildPaths();
	}

	/**
	 * Left inset of the digit's bounds in absolute mode; digit must be 0 to 9, and rebuildPaths
	 * must have filled its slot.
	 */
	public float getAnchorX(int digit) {
		return anchorPoints[digit].x;
	}

	/**
	 * Used as the right inset: getDigitBounds subtracts it from the width.
	 */
	public float getAnchorY(int digit) {
		return anchorPoints[digit].y;
	}

	/**
	 * Returns the State's right inset, the counterpart of getStateX.
	 */
	public float getStateY(State from) {
		return from.anchorY;
	}

	public float getStateX(State from) {
		return from.anchorX;
	}

	/**
	 * Half the stroke, the distance a centered stroke spills past the outline; absolute bounds
	 * keep it as top and bottom padding.
	 */
	public float getMargin() {
		return strokeWidth / 2;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	/**
	 * In absolute mode the box runs from the digit's left inset to width minus its right inset,
	 * with half a stroke trimmed at top and bottom; otherwise it is the full width by height cell.
	 * For size 180, digit 8 has insets of 10.6, giving left 10.6, right 115.4, top 5 and bottom
	 * 175.
	 */
	public RectF getDigitBounds(int digit, boolean absoluteMode) {
		RectF bounds = new RectF();
		if (absoluteMode) {
			bounds.left = getAnchorX(digit);
			bounds.right = width - getAnchorY(digit);
			bounds.top = getMargin();
			bounds.bottom = height - getMargin();
		} else {
			fillBounds(bounds);
		}
		return bounds;
	}

	/**
	 * Same as getDigitBounds, but it reads the insets stored in a State, which may be blended
	 * values from interpolateState.
	 */
	public RectF getStateBounds(State from, boolean absoluteMode) {
		RectF bounds = new RectF();
		if (absoluteMode) {
			bounds.left = getStateX(from);
			bounds.right = width - getStateY(from);
			bounds.top = getMargin();
			bounds.bottom = height - getMargin();
		} else {
			fillBounds(bounds);
		}
		return bounds;
	}

	private void fillBounds(RectF bounds) {
		bounds.left = 0.0f;
		bounds.top = 0.0f;
		bounds.right = width;
		bounds.bottom = height;
	}

	/**
	 * Blends each edge of the two digit boxes linearly. In absolute mode at size 180, going from 0
	 * to 8 at 0.5: the zero has no insets (left 0, right 126) and the eight has left 10.6 and
	 * right 115.4, so the result runs from 5.3 to 120.7, with top 5 and bottom 175.
	 */
	public RectF interpolateBounds(int from, int to, float transition, boolean absoluteMode) {
		RectF a = getDigitBounds(from, absoluteMode);
		RectF b = getDigitBounds(to, absoluteMode);
		return new RectF(
				MathUtils.lerp(a.left, b.left, transition),
				MathUtils.lerp(a.top, b.top, transition),
				MathUtils.lerp(a.right, b.right, transition),
				MathUtils.lerp(a.bottom, b.bottom, transition)
		);
	}

	/**
	 * Blends the boxes of two States edge by edge, as interpolateBounds does for two digits.
	 */
	public RectF interpolateStateBounds(State from, State to, float transition, boolean absoluteMode) {
		RectF a = getStateBounds(from, absoluteMode);
		RectF b = getStateBounds(to, absoluteMode);
		return new RectF(
				MathUtils.lerp(a.left, b.left, transition),
				MathUtils.lerp(a.top, b.top, transition),
				MathUtils.lerp(a.right, b.right, transition),
				MathUtils.lerp(a.bottom, b.bottom, transition)
		);
	}

	/**
	 * Every builder reads strokeWidth, width and height, so this must run after any size change;
	 * setSize calls it.
	 */
	public void rebuildPaths() {
		strokePaint.setStrokeWidth(strokeWidth);
		cachePaint.setStrokeWidth(strokeWidth);
		buildZeroPath();
		buildOnePath();
		buildTwoPath();
		buildThreePath();
		buildFourPath();
		buildFivePath();
		buildSevenPath();
		buildEightPath();
		buildNinePath();
		// six is the nine rotated by 180 degrees, so it needs the nine first
		buildSixPath();
		// Runs last because each builder assigns a new array, and digitPointSets would otherwise
		// still point at the old ones.
		assignPointSets();
	}

	private void assignPointSets() {
		digitPointSets[0] = zeroPoints;
		digitPointSets[1] = onePoints;
		digitPointSets[2] = twoPoints;
		digitPointSets[3] = threePoints;
		digitPointSets[4] = fourPoints;
		digitPointSets[5] = fivePoints;
		digitPointSets[6] = sixPoints;
		digitPointSets[7] = sevenPoints;
		digitPointSets[8] = eightPoints;
		digitPointSets[9] = ninePoints;
	}

	/**
	 * Builds the zero as an oval in the inner box that starts and ends at the middle of the left
	 * side, passing over the top, the right side and the bottom. k is the usual factor for
	 * approximating a quarter circle with one cubic. The horizontal handle bWidth is 1.25 times
	 * that value, which pushes the top and bottom controls further out than a true ellipse would.
	 * The upper left quarter is split repeatedly, and the split points provide both the zero's
	 * eight segments and the blank outline's extra points.
	 */
	private void buildZeroPath() {
		float k = 0.5522848f;
		float zeroWidth = getInnerWidth() * 0.5f;
		float zeroHeight = getInnerHeight() * 0.5f;

		float bWidth = zeroWidth * 1.25f * k;
		float halfBWidth = bWidth / 2.0f;
		float cHeight = zeroHeight * k;
		float halfCHeight = cHeight / 2.0f;

		float l = strokeWidth;
		float t = strokeWidth;
		float r = getInnerWidth() + l;
		float b = getInnerHeight() + t;

		float mid = getInnerHeight() / 2.0f + t;
		float center = getInnerWidth() / 2.0f + l;

		// No insets: the zero's bounds fill the cell.
		anchorPoints[0] = new PointF(0, 0);

		int c = 0;
		zeroPoints = new float[50];
		zeroPoints[c++] = l;
		zeroPoints[c++] = mid;

		// split the upper left quarter of the outline
		PointF a1s = new PointF(l, mid);
		PointF a1e = new PointF(l, mid - cHeight);
		PointF a2s = new PointF(center, t);
		PointF a2e = new PointF(center - bWidth, t);
		PointF lat = new PointF();
		PointF mat = new PointF();
		PointF rat = new PointF();
		MathUtils.subdivideCubicBezier(a1s, a1e, a2s, a2e, lat, mat, rat, 0.5f);

		// split again, used by the blank outline
		float sideY = mid - halfCHeight;
		PointF b1s = new PointF(l, mid);
		PointF b1e = new PointF(l, sideY);
		PointF b2s = new PointF(rat.x, rat.y);
		PointF b2e = new PointF(lat.x, lat.y);
		PointF lbt = new PointF();
		PointF mbt = new PointF();
		PointF rbt = new PointF();
		MathUtils.subdivideCubicBezier(b1s, b1e, b2s, b2e, lbt, mbt, rbt, 0.5f);

		float topX = center - halfBWidth;
		PointF c1s = new PointF(rat.x, rat.y);
		PointF c1e = new PointF(mat.x, mat.y);
		PointF c2s = new PointF(center, t);
		PointF c2e = new PointF(topX, t);
		PointF lct = new PointF();
		PointF mct = new PointF();
		PointF rct = new PointF();
		MathUtils.subdivideCubicBezier(c1s, c1e, c2s, c2e, lct, mct, rct, 0.5f);

		// express the split points as offsets from the center
		lat.x = center - lat.x;
		lat.y = mid - lat.y;
		mat.x = center - mat.x;
		mat.y = mid - mat.y;
		rat.x = center - rat.x;
		rat.y = mid - rat.y;

		// Each quadrant reuses the same three offsets with flipped signs: center minus x for the
		// left half, center plus x for the right half, mid minus y for the top and mid plus y for
		// the bottom. This keeps the outline symmetric about both axes.
		zeroPoints[c++] = l;
		zeroPoints[c++] = sideY;
		zeroPoints[c++] = center - lat.x;
		zeroPoints[c++] = mid - lat.y;
		zeroPoints[c++] = center - rat.x;
		zeroPoints[c++] = mid - rat.y;
		zeroPoints[c++] = center - mat.x;
		zeroPoints[c++] = mid - mat.y;
		zeroPoints[c++] = topX;
		zeroPoints[c++] = t;
		zeroPoints[c++] = center;
		zeroPoints[c++] = t;
		float topRightX = center + halfBWidth;
		zeroPoints[c++] = topRightX;
		zeroPoints[c++] = t;
		zeroPoints[c++] = mat.x + center;
		zeroPoints[c++] = mid - mat.y;
		zeroPoints[c++] = rat.x + center;
		zeroPoints[c++] = mid - rat.y;
		zeroPoints[c++] = lat.x + center;
		zeroPoints[c++] = mid - lat.y;
		zeroPoints[c++] = r;
		zeroPoints[c++] = sideY;
		zeroPoints[c++] = r;
		zeroPoints[c++] = mid;
		zeroPoints[c++] = r;
		float lowerSideY = mid + halfCHeight;
		zeroPoints[c++] = lowerSideY;
		zeroPoints[c++] = lat.x + center;
		zeroPoints[c++] = lat.y + mid;
		zeroPoints[c++] = rat.x + center;
		zeroPoints[c++] = rat.y + mid;
		zeroPoints[c++] = mat.x + center;
		zeroPoints[c++] = mat.y + mid;
		zeroPoints[c++] = topRightX;
		zeroPoints[c++] = b;
		zeroPoints[c++] = center;
		zeroPoints[c++] = b;
		zeroPoints[c++] = topX;
		zeroPoints[c++] = b;
		zeroPoints[c++] = center - mat.x;
		zeroPoints[c++] = mat.y + mid;
		zeroPoints[c++] = center - rat.x;
		zeroPoints[c++] = rat.y + mid;
		zeroPoints[c++] = center - lat.x;
		zeroPoints[c++] = lat.y + mid;
		zeroPoints[c++] = l;
		zeroPoints[c++] = lowerSideY;
		zeroPoints[c++] = l;
		zeroPoints[c++] = mid;

		// The blank outline's split points get the same conversion to offsets; c1e and b2e are
		// converted too, because they serve as control points there.
		lbt.x = center - lbt.x;
		lbt.y = mid - lbt.y;
		mbt.x = center - mbt.x;
		mbt.y = mid - mbt.y;
		rbt.x = center - rbt.x;
		rbt.y = mid - rbt.y;
		lct.x = center - lct.x;
		lct.y = mid - lct.y;
		mct.x = center - mct.x;
		mct.y = mid - mct.y;
		rct.x = center - rct.x;
		rct.y = mid - rct.y;
		c1e.x = center - c1e.x;
		c1e.y = mid - c1e.y;
		b2e.x = center - b2e.x;
		b2e.y = mid - b2e.y;

		// left half of the zero, used when fading a leading zero out
		c = 0;
		// It runs from the top center down the left side to the bottom center. Every x is center
		// minus an offset while y is mirrored as mid minus or plus, so only the left half is
		// traced, with quarter-height handles at the left middle.
		blankPoints = new float[50];
		blankPoints[c++] = center;
		blankPoints[c++] = t;
		float blankTopX = center - bWidth / 4.0f;
		blankPoints[c++] = blankTopX;
		blankPoints[c++] = t;
		blankPoints[c++] = center - mct.x;
		blankPoints[c++] = mid - mct.y;
		blankPoints[c++] = center - rct.x;
		blankPoints[c++] = mid - rct.y;
		blankPoints[c++] = center - lct.x;
		blankPoints[c++] = mid - lct.y;
		blankPoints[c++] = center - c1e.x;
		blankPoints[c++] = mid - c1e.y;
		blankPoints[c++] = center - rat.x;
		blankPoints[c++] = mid - rat.y;
		blankPoints[c++] = center - b2e.x;
		blankPoints[c++] = mid - b2e.y;
		blankPoints[c++] = center - mbt.x;
		blankPoints[c++] = mid - mbt.y;
		blankPoints[c++] = center - rbt.x;
		blankPoints[c++] = mid - rbt.y;
		blankPoints[c++] = center - lbt.x;
		blankPoints[c++] = mid - lbt.y;
		float quarterCHeight = cHeight / 4.0f;
		blankPoints[c++] = l;
		blankPoints[c++] = mid - quarterCHeight;
		blankPoints[c++] = l;
		blankPoints[c++] = mid;
		blankPoints[c++] = l;
		blankPoints[c++] = quarterCHeight + mid;
		blankPoints[c++] = center - lbt.x;
		blankPoints[c++] = lbt.y + mid;
		blankPoints[c++] = center - rbt.x;
		blankPoints[c++] = rbt.y + mid;
		blankPoints[c++] = center - mbt.x;
		blankPoints[c++] = mbt.y + mid;
		blankPoints[c++] = center - b2e.x;
		blankPoints[c++] = b2e.y + mid;
		blankPoints[c++] = center - rat.x;
		blankPoints[c++] = rat.y + mid;
		blankPoints[c++] = center - c1e.x;
		blankPoints[c++] = c1e.y + mid;
		blankPoints[c++] = center - lct.x;
		blankPoints[c++] = lct.y + mid;
		blankPoints[c++] = center - rct.x;
		blankPoints[c++] = rct.y + mid;
		blankPoints[c++] = center - mct.x;
		blankPoints[c++] = mid + mct.y;
		blankPoints[c++] = blankTopX;
		blankPoints[c++] = b;
		blankPoints[c++] = center;
		blankPoints[c++] = b;
	}

	/**
	 * Builds the one as a serif that ends at the center column, then a vertical stem in six
	 * straight segments. The serif covers 0.3125 of the inner width to the left of center, in two
	 * segments. itemHeight divides the stem into twelve steps, so that six segments of two steps
	 * each end at top plus the inner height plus half a stroke. For size 180, itemHeight is (160 +
	 * 5) / 12 = 13.75, and the stem ends at y 175, which is height minus getMargin.
	 */
	private void buildOnePath() {
		float h = getInnerHeight();
		float w = getInnerWidth();
		float left = strokeWidth;
		float top = strokeWidth;

		float halfWidth = w / 2.0f;
		float centerX = left + halfWidth;
		float serifWidth = 0.3125f * w;
		float x0 = centerX - serifWidth;

		float itemHeight = (h + strokeWidth / 2.0f) / 12.0f;

		float anchorRight = w - serifWidth - strokeWidth * 4.0f;
		float anchorOffset = halfWidth - strokeWidth * 2.0f;
		// The one's insets: the left one is anchorRight minus anchorOffset and the right one is
		// anchorOffset, both derived from the inner width, serif width and stroke. For size 180
		// these come to about -0.125 and 33.
		anchorPoints[1] = new PointF(anchorRight - anchorOffset, anchorOffset);

		int c = 0;
		float[] points = new float[50];
		// serif top
		points[c++] = x0;
		points[c++] = top;
		float x1 = 0.25f * serifWidth + x0;
		// Each straight segment places its controls on the line itself, often equal to an end
		// point, so the stroke stays straight while still filling six values per segment.
		points[c++] = x1;
		points[c++] = top;
		points[c++] = x1;
		points[c++] = top;
		points[c++] = 0.5f * serifWidth + x0;
		points[c++] = top;
		float x3 = x0 + serifWidth * 0.75f;
		points[c++] = x3;
		points[c++] = top;
		points[c++] = x3;
		points[c++] = top;
		points[c++] = centerX;
		points[c++] = top;

		// vertical stem
		points[c++] = centerX;
		float y1 = top + itemHeight;
		points[c++] = y1;
		points[c++] = centerX;
		points[c++] = y1;
		points[c++] = centerX;
		points[c++] = 2.0f * itemHeight + top;
		points[c++] = centerX;
		float y3 = 3.0f * itemHeight + top;
		points[c++] = y3;
		points[c++] = centerX;
		points[c++] = y3;
		points[c++] = centerX;
		points[c++] = 4.0f * itemHeight + top;
		points[c++] = centerX;
		float y5 = 5.0f * itemHeight + top;
		points[c++] = y5;
		points[c++] = centerX;
		points[c++] = y5;
		points[c++] = centerX;
		points[c++] = 6.0f * itemHeight + top;
		points[c++] = centerX;
		float y7 = 7.0f * itemHeight + top;
		points[c++] = y7;
		points[c++] = centerX;
		points[c++] = y7;
		points[c++] = centerX;
		points[c++] = 8.0f * itemHeight + top;
		points[c++] = centerX;
		float y9 = 9.0f * itemHeight + top;
		points[c++] = y9;
		points[c++] = centerX;
		points[c++] = y9;
		points[c++] = centerX;
		points[c++] = 10.0f * itemHeight + top;
		points[c++] = centerX;
		float y11 = 11.0f * itemHeight + top;
		points[c++] = y11;
		points[c++] = centerX;
		points[c++] = y11;
		points[c++] = centerX;
		points[c++] = top + itemHeight * 12.0f;
		onePoints = points;
	}

	/**
	 * Builds the two as a half circle of radius 0.425 of the inner width across the top, a turn
	 * from its right side into a diagonal, the diagonal down to the bottom left, and a flat foot
	 * to the right. l centers the 0.85-wide bowl in the inner box. The path has two top segments,
	 * one for the turn, two for the diagonal and three for the foot, eight in all.
	 */
	private void buildTwoPath() {
		float k = 0.5522848f;
		float center = getInnerWidth() / 2.0f + strokeWidth;
		float w = getInnerWidth() * 0.85f;
		float h = getInnerHeight();
		float radius = w / 2.0f;
		float l = center - radius;
		float t = strokeWidth;
		float r = w + l;
		float b = h + t;
		float cx = k * radius; // control point offset

		anchorPoints[2] = new PointF(0, 0);

		int c = 0;
		twoPoints = new float[50];

		// top start point
		float t0 = t + radius;
		twoPoints[c++] = l;
		twoPoints[c++] = t0;

		// top c1 point
		twoPoints[c++] = l;
		float topControlY = t0 - cx;
		twoPoints[c++] = topControlY;

		// top c2 point
		twoPoints[c++] = center - cx;
		twoPoints[c++] = t;

		// top curve point
		twoPoints[c++] = center;
		twoPoints[c++] = t;

		// top c1 point
		float rightControlX = center + cx;
		twoPoints[c++] = rightControlX;
		twoPoints[c++] = t;

		// top c2 point
		twoPoints[c++] = r;
		twoPoints[c++] = topControlY;

		// top end
		twoPoints[c++] = r;
		twoPoints[c++] = t0;

		PointF a1s = new PointF(r, t0);
		PointF a1e = new PointF(r, t0 + cx);
		PointF a2s = new PointF(center, radius * 1.15f + t0);
		PointF a2e = new PointF(rightControlX, a2s.y);

		PointF lat = new PointF();
		PointF mat = new PointF();
		PointF rat = new PointF();

		// The turn is written from the points MathUtils.subdivideCubicBezier fills at parameter
		// 0.44; rat serves as both the end of the turn and the top of the diagonal.
		MathUtils.subdivideCubicBezier(a1s, a1e, a2s, a2e, lat, mat, rat, 0.44f);

		// cut line from foot of bottom to center line
		PointF bottomStart = new PointF(l + strokeWidth / 2.0f, b);
		// lat is moved onto the line through bottomStart and rat, keeping its distance from rat
		// but placed on the far side from the foot. A cubic's end tangent runs from its second
		// control to its end point, so the turn then meets the diagonal without a kink.
		PointF bPrime = new PointF(rat.x - bottomStart.x, rat.y - bottomStart.y);
		lat.x -= rat.x;
		lat.y -= rat.y;
		float ratio = lat.length() / bPrime.length();
		lat.x = rat.x + bPrime.x * ratio;
		lat.y = rat.y + bPrime.y * ratio;

		twoPoints[c++] = r;
		twoPoints[c++] = t0 + cx / 2.0f;
		twoPoints[c++] = lat.x;
		twoPoints[c++] = lat.y;
		twoPoints[c++] = rat.x;
		twoPoints[c++] = rat.y;

		// diagonal from the curve down to the foot
		float p1 = (rat.x - bottomStart.x) / 4.0f;
		float p2 = (bottomStart.y - rat.y) / 4.0f;

		twoPoints[c++] = bottomStart.x + p1 * 3.0f;
		twoPoints[c++] = b - p2 * 3.0f;

		twoPoints[c++] = bottomStart.x + p1 * 3.0f;
		twoPoints[c++] = b - p2 * 3.0f;

		twoPoints[c++] = bottomStart.x + p1 * 2.0f;
		twoPoints[c++] = b - p2 * 2.0f;

		twoPoints[c++] = bottomStart.x + p1;
		twoPoints[c++] = b - p2;

		twoPoints[c++] = bottomStart.x + p1;
		twoPoints[c++] = b - p2;

		// bottom connect point
		twoPoints[c++] = bottomStart.x;
		twoPoints[c++] = b;

		// bottom foot
		float footStep = (r - bottomStart.x + strokeWidth / 2.0f) / 6.0f;
		twoPoints[c++] = bottomStart.x + footStep;
		twoPoints[c++] = b;
		twoPoints[c++] = bottomStart.x + footStep;
		twoPoints[c++] = b;
		twoPoints[c++] = bottomStart.x + 2.0f * footStep;
		twoPoints[c++] = b;
		twoPoints[c++] = bottomStart.x + 3.0f * footStep;
		twoPoints[c++] = b;
		twoPoints[c++] = bottomStart.x + 3.0f * footStep;
		twoPoints[c++] = b;
		twoPoints[c++] = bottomStart.x + 4.0f * footStep;
		twoPoints[c++] = b;
		twoPoints[c++] = bottomStart.x + 5.0f * footStep;
		twoPoints[c++] = b;
		twoPoints[c++] = bottomStart.x + 5.0f * footStep;
		twoPoints[c++] = b;
		twoPoints[c++] = bottomStart.x + footStep * 6.0f;
		twoPoints[c++] = b;
	}

	/**
	 * Builds the three as two stacked arcs that meet at apex, the middle point: a small upper arc
	 * of radius 0.2375 of the inner height and a larger lower one covering the rest of half the
	 * height. The path starts at the left of the upper arc's center, runs over the top, curves in
	 * to apex, then goes around the lower arc and ends on its left side. For size 180 the radii
	 * are 38 and 42, so apex is at y 10 + 76 = 86 and the bottom at 86 + 84 = 170.
	 */
	private void buildThreePath() {
		threePoints = new float[50];
		float smallRadius = getInnerHeight() * 0.2375f;

		// compute radii
		float largeRadius = getInnerHeight() / 2.0f - smallRadius;
		float us = smallRadius * 0.5522848f;
		float halfWidth = getInnerWidth() / 2.0f;
		float smallDiameter = smallRadius * 2.0f;

		// compute reference hub
		PointF apex = new PointF(strokeWidth + halfWidth, strokeWidth + smallDiameter);

		float pointX = halfWidth - largeRadius;
		// Equal insets of half the inner width minus the lower radius; for size 180 that is 53 -
		// 42 = 11 on each side.
		anchorPoints[3] = new PointF(pointX, pointX);

		float ulr = 0.5522848f * largeRadius;

		int c = 0;
		threePoints[c++] = apex.x - smallRadius;
		threePoints[c++] = apex.y - smallRadius;

		// upper arm
		threePoints[c++] = apex.x - smallRadius;
		threePoints[c++] = apex.y - smallRadius - us;
		threePoints[c++] = apex.x - us;
		threePoints[c++] = apex.y - smallDiameter;

		threePoints[c++] = apex.x;
		threePoints[c++] = apex.y - smallDiameter;

		threePoints[c++] = apex.x + us;
		threePoints[c++] = apex.y - smallDiameter;
		threePoints[c++] = apex.x + smallRadius;
		threePoints[c++] = apex.y - smallRadius - us;

		// end bulb, upper arm
		PointF between = new PointF(apex.x + smallRadius, apex.y - smallRadius);
		threePoints[c++] = between.x;
		threePoints[c++] = between.y;

		// subdivide the curve joining the upper arm to the middle point
		PointF a1e = new PointF(apex.x + smallRadius, apex.y - smallRadius + us);
		PointF a2s = new PointF(apex.x, apex.y);
		PointF a2e = new PointF(apex.x + us, apex.y);
		PointF lat = new PointF();
		PointF mat = new PointF();
		PointF rat = new PointF();
		MathUtils.subdivideCubicBezier(between, a1e, a2s, a2e, lat, mat, rat, 0.5f);

		// The outer controls of the two pieces sit at half the original handle (halfUs), and
		// MathUtils.subdivideCubicBezier supplies the inner points, so the joint into apex is
		// stored as two segments.
		threePoints[c++] = apex.x + smallRadius;
		float halfUs = us * 0.5f;
		threePoints[c++] = apex.y - smallRadius + halfUs;
		threePoints[c++] = lat.x;
		threePoints[c++] = lat.y;
		threePoints[c++] = rat.x;
		threePoints[c++] = rat.y;
		threePoints[c++] = mat.x;
		threePoints[c++] = mat.y;

		// middle point
		threePoints[c++] = apex.x + halfUs;
		threePoints[c++] = apex.y;
		threePoints[c++] = apex.x;
		threePoints[c++] = apex.y;

		// subdivide the curve from the middle point into the lower arm
		PointF b1s = new PointF(apex.x, apex.y);
		PointF b1e = new PointF(apex.x + us, apex.y);
		a2s.x = apex.x + largeRadius;
		a2s.y = apex.y + largeRadius;
		a2e.x = apex.x + largeRadius;
		a2e.y = apex.y + largeRadius - ulr;
		PointF lbt = new PointF();
		PointF mbt = new PointF();
		PointF rbt = new PointF();
		MathUtils.subdivideCubicBezier(b1s, b1e, a2s, a2e, lbt, mbt, rbt, 0.5f);

		float halfUlr = 0.5f * ulr;
		// The same split is applied to the curve out of apex, with halfUlr as the outer handles.
		threePoints[c++] = apex.x + halfUlr;
		threePoints[c++] = apex.y;
		threePoints[c++] = lbt.x;
		threePoints[c++] = lbt.y;
		threePoints[c++] = rbt.x;
		threePoints[c++] = rbt.y;
		threePoints[c++] = mbt.x;
		threePoints[c++] = mbt.y;

		// lower bulb
		threePoints[c++] = apex.x + largeRadius;
		threePoints[c++] = apex.y + largeRadius - halfUlr;

		threePoints[c++] = apex.x + largeRadius;
		threePoints[c++] = apex.y + largeRadius;

		threePoints[c++] = apex.x + largeRadius;
		threePoints[c++] = apex.y + largeRadius + ulr;

		float largeDiameter = 2.0f * largeRadius;
		threePoints[c++] = apex.x + ulr;
		threePoints[c++] = apex.y + largeDiameter;
		threePoints[c++] = apex.x;
		threePoints[c++] = apex.y + largeDiameter;
		threePoints[c++] = apex.x - ulr;
		threePoints[c++] = apex.y + largeDiameter;

		// lower left bulb
		threePoints[c++] = apex.x - largeRadius;
		threePoints[c++] = apex.y + largeRadius + ulr;
		threePoints[c++] = apex.x - largeRadius;
		threePoints[c++] = apex.y + largeRadius;
	}

	/**
	 * Builds the four from the right end of the crossbar, at 0.8 of the inner height, going left;
	 * it then climbs a diagonal to the top of the stem, 0.75 of the inner width in, and runs down
	 * the stem. Every segment is straight: two for the bar, two for the diagonal and four for the
	 * stem.
	 */
	private void buildFourPath() {
		float left = strokeWidth;
		float width = getInnerWidth();
		float height = getInnerHeight();
		float top = strokeWidth;

		float barY = 0.8f * height + top;
		float stemTop = strokeWidth + top;
		float bottom = top + height;

		anchorPoints[4] = new PointF(0, 0);

		int c = 0;
		fourPoints = new float[50];

		// horizontal bar, right to left
		fourPoints[c++] = left + width;
		fourPoints[c++] = barY;
		float quarter = width / 4.0f;
		float x3 = quarter * 3.0f + left;
		fourPoints[c++] = x3;
		fourPoints[c++] = barY;
		fourPoints[c++] = x3;
		fourPoints[c++] = barY;
		fourPoints[c++] = quarter * 2.0f + left;
		fourPoints[c++] = barY;
		float x1 = quarter + left;
		fourPoints[c++] = x1;
		fourPoints[c++] = barY;
		fourPoints[c++] = x1;
		fourPoints[c++] = barY;
		fourPoints[c++] = left;
		fourPoints[c++] = barY;

		// diagonal up to the top of the stem
		float dx = width * 0.75f / 4.0f;
		float dy = (barY - stemTop) / 4.0f;
		float d1x = left + dx;
		float d1y = dy * 3.0f + stemTop;
		fourPoints[c++] = d1x;
		fourPoints[c++] = d1y;
		fourPoints[c++] = d1x;
		fourPoints[c++] = d1y;
		fourPoints[c++] = dx * 2.0f + left;
		fourPoints[c++] = dy * 2.0f + stemTop;
		float d3x = 3.0f * dx + left;
		float d3y = dy + stemTop;
		fourPoints[c++] = d3x;
		fourPoints[c++] = d3y;
		fourPoints[c++] = d3x;
		fourPoints[c++] = d3y;
		float stemX = left + dx * 4.0f;
		fourPoints[c++] = stemX;
		fourPoints[c++] = stemTop;

		// vertical stem
		float step = (bottom - stemTop + strokeWidth / 2.0f) / 8.0f;
		// step is one eighth of the run from stemTop to half a stroke below the inner box. Each of
		// the four passes uses y twice as controls, ends one step lower and then skips a step, so
		// the stem ends at stemTop + 8 * step.
		float y = stemTop + step;
		for (int i = 0; i < 4; i++) {
			fourPoints[c++] = stemX;
			fourPoints[c++] = y;
			fourPoints[c++] = stemX;
			fourPoints[c++] = y;
			float next = y + step;
			fourPoints[c++] = stemX;
			fourPoints[c++] = next;
			y = next + step;
		}
	}

	/**
	 * Builds the five from the right end of the top bar going left, then down a slanted line to a
	 * bowl of radius 0.34 of the inner height resting on the bottom; it goes around the bowl and
	 * stops short on the lower left. The path joins the bowl at a point from a split of its upper
	 * left arc at 0.3 and ends at a point from a split of its lower left arc at 0.7.
	 */
	private void buildFivePath() {
		float top = strokeWidth;
		float left = strokeWidth;
		float width = getInnerWidth();
		float height = getInnerHeight();

		float barWidth = 0.61f * width;
		float r = left + width;
		float radius = height * 0.34f;
		float centerY = top + height - radius;
		float centerX = width / 2.0f + left;
		float control = 0.5522848f * radius;

		fivePoints = new float[50];

		int c = 0;
		// top bar, right to left
		fivePoints[c++] = r;
		fivePoints[c++] = top;

		float barStep = barWidth / 4.0f;
		float x1 = r - barStep;
		fivePoints[c++] = x1;
		fivePoints[c++] = top;
		fivePoints[c++] = x1;
		fivePoints[c++] = top;

		fivePoints[c++] = r - barStep * 2.0f;
		fivePoints[c++] = top;

		float x3 = r - barStep * 3.0f;
		fivePoints[c++] = x3;
		fivePoints[c++] = top;
		fivePoints[c++] = x3;
		fivePoints[c++] = top;

		float barLeft = r - barWidth;
		fivePoints[c++] = barLeft;
		fivePoints[c++] = top;

		// upper left part of the bowl
		PointF bowlTop = new PointF(centerX, centerY - radius);
		PointF a1s = new PointF(bowlTop.x, bowlTop.y);
		PointF a1e = new PointF(bowlTop.x - control, bowlTop.y);
		float bowlLeft = centerX - radius;
		PointF a2s = new PointF(bowlLeft, centerY);
		float upperControlY = centerY - control;
		PointF a2e = new PointF(a2s.x, upperControlY);
		PointF lat = new PointF();
		PointF mat = new PointF();
		PointF rat = new PointF();
		MathUtils.subdivideCubicBezier(a1s, a1e, a2s, a2e, lat, mat, rat, 0.3f);

		// vertical line from the bar down to the bowl
		float stepX = (barLeft - rat.x) / 4.0f;
		float stepY = (rat.y - top) / 4.0f;
		float v1x = barLeft - stepX;
		float v1y = top + stepY;
		fivePoints[c++] = v1x;
		fivePoints[c++] = v1y;
		fivePoints[c++] = v1x;
		fivePoints[c++] = v1y;
		fivePoints[c++] = barLeft - stepX * 2.0f;
		fivePoints[c++] = 2.0f * stepY + top;
		float v3x = barLeft - stepX * 3.0f;
		float v3y = top + stepY * 3.0f;
		fivePoints[c++] = v3x;
		fivePoints[c++] = v3y;
		fivePoints[c++] = v3x;
		fivePoints[c++] = v3y;
		fivePoints[c++] = rat.x;
		fivePoints[c++] = rat.y;

		fivePoints[c++] = lat.x;
		fivePoints[c++] = lat.y;
		fivePoints[c++] = bowlTop.x - 0.3f * control;
		fivePoints[c++] = bowlTop.y;
		fivePoints[c++] = bowlTop.x;
		fivePoints[c++] = bowlTop.y;

		// right side of the bowl
		fivePoints[c++] = bowlTop.x + control;
		fivePoints[c++] = bowlTop.y;
		float bowlRight = centerX + radius;
		fivePoints[c++] = bowlRight;
		fivePoints[c++] = upperControlY;
		fivePoints[c++] = bowlRight;
		fivePoints[c++] = centerY;

		float bowlBottom = radius + centerY;
		fivePoints[c++] = bowlRight;
		float lowerControlY = centerY + control;
		fivePoints[c++] = lowerControlY;
		fivePoints[c++] = centerX + control;
		fivePoints[c++] = bowlBottom;
		fivePoints[c++] = centerX;
		fivePoints[c++] = bowlBottom;

		// lower left part of the bowl, cut short
		PointF b1s = new PointF(centerX, bowlBottom);
		PointF b1e = new PointF(centerX - control, bowlBottom);
		PointF b2s = new PointF(bowlLeft, centerY);
		PointF b2e = new PointF(b2s.x, lowerControlY);
		PointF lbt = new PointF();
		PointF mbt = new PointF();
		PointF rbt = new PointF();
		MathUtils.subdivideCubicBezier(b1s, b1e, b2s, b2e, lbt, mbt, rbt, 0.7f);

		fivePoints[c++] = centerX - control * 0.7f;
		fivePoints[c++] = bowlBottom;
		fivePoints[c++] = lbt.x;
		fivePoints[c++] = lbt.y;
		fivePoints[c++] = rbt.x;
		fivePoints[c++] = rbt.y;

		// The left inset is where the tail ends, measured from the left stroke edge; the right
		// inset is 0, so the bar and bowl set the right edge.
		anchorPoints[5] = new PointF(rbt.x - left, 0.0f);
	}

	/**
	 * Builds the six by turning the nine through 180 degrees about the cell center: the inner size
	 * plus two strokes is the full size, so each point maps to (width - x, height - y). Reading
	 * the nine's pairs from last to first keeps a valid start point plus eight cubics, since a
	 * cubic traced backwards lists its points in reverse. For example, i = 0 gives j = 50, which
	 * reads the nine's last end point.
	 */
	private void buildSixPath() {
		float height = getInnerHeight();
		float width = getInnerWidth();
		sixPoints = new float[50];
		// the nine rotated by 180 degrees, walked in reverse
		for (int i = 0; i < sixPoints.length; i += 2) {
			int j = sixPoints.length - i;
			float xValue = ninePoints[j - 2];
			float yValue = ninePoints[j - 1];
			float newX = width - xValue + strokeWidth * 2.0f;
			float newY = height - yValue + strokeWidth * 2.0f;
			sixPoints[i] = newX;
			sixPoints[i + 1] = newY;
		}
		// The six's insets are the nine's insets swapped, because the rotation turns the left edge
		// into the right.
		anchorPoints[6] = new PointF(anchorPoints[9].y, anchorPoints[9].x);
	}

	/**
	 * Builds the seven as a top bar from the left stroke edge to the right in two segments, then a
	 * diagonal to the bottom left in six straight segments.
	 */
	private void buildSevenPath() {
		anchorPoints[7] = new PointF(0, 0);
		sevenPoints = new float[50];
		int c = 0;
		float x0 = strokeWidth;
		float y0 = strokeWidth;
		sevenPoints[c++] = x0;
		sevenPoints[c++] = y0;

		float width = getInnerWidth();
		float height = getInnerHeight();

		// top bar
		float quarter = width / 4.0f;
		float x1 = x0 + quarter;
		sevenPoints[c++] = x1;
		sevenPoints[c++] = y0;
		sevenPoints[c++] = x1;
		sevenPoints[c++] = y0;
		sevenPoints[c++] = quarter * 2.0f + x0;
		sevenPoints[c++] = y0;
		float x3 = quarter * 3.0f + x0;
		sevenPoints[c++] = x3;
		sevenPoints[c++] = y0;
		sevenPoints[c++] = x3;
		sevenPoints[c++] = y0;
		float x6 = x0 + width;
		sevenPoints[c++] = x6;
		sevenPoints[c++] = y0;

		// diagonal down to the bottom left
		float xOffset = (width - strokeWidth / 2.0f) / 12.0f;
		float yOffset = (height + strokeWidth / 2.0f) / 12.0f;

		float xPosition = x6 - xOffset;
		float yPosition = y0 + yOffset;

		while (c < 50) {
			sevenPoints[c++] = xPosition;
			sevenPoints[c++] = yPosition;

			sevenPoints[c++] = xPosition;
			sevenPoints[c++] = yPosition;

			float xFinal = xPosition - xOffset;
			float yFinal = yPosition + yOffset;

			sevenPoints[c++] = xFinal;
			sevenPoints[c++] = yFinal;

			xPosition = xFinal - xOffset;
			yPosition = yFinal + yOffset;
		}
	}

	/**
	 * Builds the eight as two stacked circles that meet at (centerX, centerY): an upper loop of
	 * radius outerRadius, 0.235 of the inner height, and a lower loop of radius innerRadius, the
	 * rest of half the height. Each loop starts and ends at the crossing, sets off to the left,
	 * and uses four quarter arcs with handles of k times its radius. For size 180 the radii are
	 * 37.6 and 42.4, centerY is 10 + 75.2 = 85.2, and the lower loop bottoms out at 170.
	 */
	private void buildEightPath() {
		float k = 0.5522848f;
		float outerRadius = getInnerHeight() * 0.235f;
		float innerRadius = getInnerHeight() / 2.0f - outerRadius;
		float cx = outerRadius * k;

		float halfWidth = getInnerWidth() / 2.0f;
		float pointX = halfWidth - innerRadius;
		// Equal insets of half the inner width minus the lower loop's radius, as for the three.
		anchorPoints[8] = new PointF(pointX, pointX);

		float centerX = strokeWidth + halfWidth;
		float outerDiameter = outerRadius * 2.0f;
		float centerY = strokeWidth + outerDiameter;
		float cy = k * innerRadius;

		float[] points = new float[50];
		int c = 0;
		// upper loop
		points[c++] = centerX;
		points[c++] = centerY;
		float upperLeftControlX = centerX - cx;
		points[c++] = upperLeftControlX;
		points[c++] = centerY;
		float upperLeft = centerX - outerRadius;
		points[c++] = upperLeft;
		float upperMid = centerY - outerRadius;
		float upperLowerControlY = upperMid + cx;
		points[c++] = upperLowerControlY;
		points[c++] = upperLeft;
		points[c++] = upperMid;
		points[c++] = upperLeft;
		float upperUpperControlY = upperMid - cx;
		points[c++] = upperUpperControlY;
		points[c++] = upperLeftControlX;
		float upperTop = centerY - outerDiameter;
		points[c++] = upperTop;
		points[c++] = centerX;
		points[c++] = upperTop;
		float upperRightControlX = cx + centerX;
		points[c++] = upperRightControlX;
		points[c++] = upperTop;
		float upperRight = outerRadius + centerX;
		points[c++] = upperRight;
		points[c++] = upperUpperControlY;
		points[c++] = upperRight;
		points[c++] = upperMid;
		points[c++] = upperRight;
		points[c++] = upperLowerControlY;
		points[c++] = upperRightControlX;
		points[c++] = centerY;
		points[c++] = centerX;
		points[c++] = centerY;

		// lower loop
		float lowerLeftControlX = centerX - cy;
		points[c++] = lowerLeftControlX;
		points[c++] = centerY;
		float lowerLeft = centerX - innerRadius;
		points[c++] = lowerLeft;
		float lowerMid = centerY + innerRadius;
		float lowerUpperControlY = lowerMid - cy;
		points[c++] = lowerUpperControlY;
		points[c++] = lowerLeft;
		points[c++] = lowerMid;
		points[c++] = lowerLeft;
		float lowerLowerControlY = lowerMid + cy;
		points[c++] = lowerLowerControlY;
		points[c++] = lowerLeftControlX;
		float lowerBottom = 2.0f * innerRadius + centerY;
		points[c++] = lowerBottom;
		points[c++] = centerX;
		points[c++] = lowerBottom;
		float lowerRightControlX = cy + centerX;
		points[c++] = lowerRightControlX;
		points[c++] = lowerBottom;
		float lowerRight = innerRadius + centerX;
		points[c++] = lowerRight;
		points[c++] = lowerLowerControlY;
		points[c++] = lowerRight;
		points[c++] = lowerMid;
		points[c++] = lowerRight;
		points[c++] = lowerUpperControlY;
		points[c++] = lowerRightControlX;
		points[c++] = centerY;
		points[c++] = centerX;
		points[c++] = centerY;
		eightPoints = points;
	}

	/**
	 * Builds the nine as a circle of radius j = 0.33 of the inner height at the top, plus a
	 * straight tail. A point on the circle's right, with handles above and below, is rotated 30
	 * degrees about the center. The path starts at that point, makes four quarter arcs around the
	 * circle back to it (indices 2 to 25), then leaves along the direction of its lower handle for
	 * the tail (26 to 49).
	 */
	private void buildNinePath() {
		float k = 0.5522848f;
		float j = getInnerHeight() * 0.33f;
		float cy = k * j; // vertical control point offset

		float top = strokeWidth;
		float left = strokeWidth;
		float bottom = getInnerHeight() + top;
		float halfWidth = getInnerWidth() / 2.0f;

		float[] pivot = new float[2];
		pivot[0] = left + halfWidth;
		pivot[1] = top + j;

		float[] tempPoints = new float[6];
		tempPoints[0] = pivot[0] + j;
		tempPoints[1] = pivot[1];
		tempPoints[2] = pivot[0] + j;
		tempPoints[3] = pivot[1] - cy;
		tempPoints[4] = pivot[0] + j;
		tempPoints[5] = pivot[1] + cy;

		Matrix m = new Matrix();
		m.postRotate(30, pivot[0], pivot[1]);
		m.mapPoints(tempPoints);

		// Equal insets of half the inner width minus the circle's radius.
		anchorPoints[9] = new PointF(halfWidth - j, halfWidth - j);

		ninePoints = new float[50];
		ninePoints[0] = tempPoints[0];
		ninePoints[1] = tempPoints[1];

		// reset clears the 30 degree rotation, so each later mapPoints turns the already rotated
		// points by exactly 90 degrees more; until then tempPoints still holds the 30 degree set.
		m.reset();
		float dx = tempPoints[4] - tempPoints[0];
		float dy = tempPoints[5] - tempPoints[1];

		// tail runs along the tangent down to the baseline in eight steps
		float wScale = (bottom + strokeWidth / 2 - tempPoints[1]) / dy / 8.0f;
		dx *= wScale;
		dy *= wScale;

		float xValue = tempPoints[0];
		float yValue = tempPoints[1];

		// The last arc closes the circle: its second control is the start point's upper handle,
		// and it ends back on the start point.
		ninePoints[22] = tempPoints[2];
		ninePoints[23] = tempPoints[3];

		ninePoints[24] = tempPoints[0];
		ninePoints[25] = tempPoints[1];

		int c = 26;
		while (c < 50) {
			float controlX = xValue + dx;
			float controlY = yValue + dy;
			ninePoints[c++] = controlX;
			ninePoints[c++] = controlY;

			ninePoints[c++] = controlX;
			ninePoints[c++] = controlY;

			xValue = controlX + dx;
			yValue = controlY + dy;
			ninePoints[c++] = xValue;
			ninePoints[c++] = yValue;
		}

		ninePoints[2] = tempPoints[4];
		ninePoints[3] = tempPoints[5];

		// top left
		m.postRotate(90, pivot[0], pivot[1]);
		m.mapPoints(tempPoints);
		ninePoints[4] = tempPoints[2];
		ninePoints[5] = tempPoints[3];
		ninePoints[6] = tempPoints[0];
		ninePoints[7] = tempPoints[1];
		ninePoints[8] = tempPoints[4];
		ninePoints[9] = tempPoints[5];

		// bottom left
		m.mapPoints(tempPoints);
		ninePoints[10] = tempPoints[2];
		ninePoints[11] = tempPoints[3];
		ninePoints[12] = tempPoints[0];
		ninePoints[13] = tempPoints[1];
		ninePoints[14] = tempPoints[4];
		ninePoints[15] = tempPoints[5];

		// bottom right
		m.mapPoints(tempPoints);
		ninePoints[16] = tempPoints[2];
		ninePoints[17] = tempPoints[3];
		ninePoints[18] = tempPoints[0];
		ninePoints[19] = tempPoints[1];
		ninePoints[20] = tempPoints[4];
		ninePoints[21] = tempPoints[5];
	}

	/**
	 * Still digit: it is stroked directly with strokePaint when directDraw is set; otherwise the
	 * cached bitmap is drawn and re-rendered only for a new digit.
	 */
	public void draw(Canvas canvas, int digit) {
		if (directDraw) {
			drawDigitPath(canvas, digit, strokePaint);
		} else {
			drawCached(canvas, digit);
		}
	}

	/**
	 * Blends two digits into result, which must own a separate 50-float points array (the no-arg
	 * constructor provides one), because fromState and toState hold references to the digits' own
	 * arrays. The flag is then replaced by isCrossfadePair, overriding the one that
	 * interpolateState picked.
	 */
	public void interpolate(int a, int b, float transition, State result) {
		fromState.setDigit(a);
		toState.setDigit(b);
		interpolateState(fromState, toState, transition, result);
		result.cacheFlag = isCrossfadePair(a, b, transition);
	}

	/**
	 * Fills result's points and insets by linear blending and takes the flag from the nearer side:
	 * from at transition 0.5 or below, otherwise to.
	 */
	public void interpolateState(State from, State to, float transition, State result) {
		interpolatePointArrays(transition, from, to, result);
		interpolateAnchors(transition, from, to, result);
		result.cacheFlag = pickBoolean(from.cacheFlag, to.cacheFlag, transition);
	}

	private void interpolateAnchors(float transition, State from, State to, State result) {
		result.anchorX = lerp(from.anchorX, to.anchorX, transition);
		result.anchorY = lerp(from.anchorY, to.anchorY, transition);
	}

	/**
	 * Reads exactly 50 values from each array, so all three States need arrays at least that long.
	 */
	private final void interpolatePointArrays(float t, State from, State to, State result) {
		float[] a = from.points;
		float[] b = to.points;
		float[] c = result.points;
		for (int i = 0; i < 50; i++) {
			c[i] = lerp(a[i], b[i], t);
		}
	}

	/**
	 * Draws a morph between two State snapshots; when their flags differ, the nearer one's flag (a
	 * at 0.5 or below) chooses bevel or miter joins.
	 */
	public void drawInterpolated(Canvas canvas, State a, State b, float transition) {
		boolean cf;
		if (a.cacheFlag != b.cacheFlag) {
			cf = pickBoolean(a.cacheFlag, b.cacheFlag, transition);
		} else {
			cf = a.cacheFlag;
		}
		drawMorphPath(canvas, a.points, b.points, cf, transition);
	}

	/**
	 * At either end, within 0.00001 of 0 or 1 with caching on, the cached still digit is drawn
	 * instead of a path. In direct mode or mid-transition a fresh path is stroked, with bevel
	 * joins inside the windows of isCrossfadePair.
	 */
	public void drawTransition(Canvas canvas, int from, int to, float transition) {
		boolean endCase = transition < 0.00001f || transition > 0.99999f;
		if (endCase && !directDraw) {
			drawCached(canvas, (transition < 0.00001f) ? from : to);
			return;
		}
		boolean crossfade = isCrossfadePair(from, to, transition);
		drawMorphPath(canvas, digitPointSets[from], digitPointSets[to], crossfade, transition);
	}

	private void drawCached(Canvas canvas, int digit) {
		// The cache is keyed only by digit, so the bitmap is re-rendered only when the digit
		// changes or setSize has replaced it.
		if (digit != currentDigit) {
			// Clearing is needed because the path is stroked on top of whatever the bitmap already
			// holds.
			cacheBitmap.eraseColor(Color.TRANSPARENT);
			drawDigitPath(cacheCanvas, digit, cachePaint);
			currentDigit = digit;
		}
		// The legacy ARGB_4444 pixels are white, so tintPaint's filter colors them; ALPHA_8
		// bitmaps hold only coverage and take strokePaint's color.
		if (useLegacyBitmap) {
			canvas.drawBitmap(cacheBitmap, 0, 0, tintPaint);
		} else {
			canvas.drawBitmap(cacheBitmap, 0, 0, strokePaint);
		}
	}

	private void drawDigitPath(Canvas canvas, int digit, Paint paint) {
		float[] pathPoints = digitPointSets[digit];
		// start by moving to the first point
		path.reset();
		// Sets the join on the given paint itself, so a direct draw puts strokePaint back to miter
		// after a bevel morph.
		paint.setStrokeJoin(Paint.Join.MITER);
		path.moveTo(pathPoints[0], pathPoints[1]);

		// each cubic segment takes the next six values
		for (int i = 2; i < 50; ) {
			path.cubicTo(pathPoints[i++], pathPoints[i++], pathPoints[i++], pathPoints[i++], pathPoints[i++], pathPoints[i++]);
		}
		canvas.drawPath(path, paint);

	}

	/**
	 * type true selects bevel joins and false selects miter. The path is rebuilt on each call from
	 * the blend of a and b; at transition 0.25, for example, each value is 0.75 of a plus 0.25 of
	 * b.
	 */
	private final void drawMorphPath(Canvas canvas, float[] a, float[] b, boolean type, float transition) {
		path.reset();
		if (type) {
			strokePaint.setStrokeJoin(Paint.Join.BEVEL);
		} else {
			strokePaint.setStrokeJoin(Paint.Join.MITER);
		}
		float t = transition;
		float u = 1.0f - transition;

		// start by moving to the first point
		path.moveTo(a[0] * u + b[0] * t, a[1] * u + b[1] * t);

		// each cubic segment takes the next six values
		for (int i = 2; i < 50; ) {
			path.cubicTo(lerp(a[i], b[i], t), lerp(a[i + 1], b[i + 1], t),
					lerp(a[i + 2], b[i + 2], t), lerp(a[i + 3], b[i + 3], t),
					lerp(a[i + 4], b[i + 4], t), lerp(a[i + 5], b[i + 5], t));

			i += 6;
		}
		canvas.drawPath(path, strokePaint);
	}

	private float getInnerWidth() {
		return width - strokeWidth * 2.0f;
	}

	private float getInnerHeight() {
		return height - strokeWidth * 2.0f;
	}

	/**
	 * Like {@link #drawTransition}, but a transition to 0 morphs into the blank outline instead.
	 */
	public void drawTransitionOrBlank(Canvas canvas, int from, int to, float transition) {
		// When to is 0, the morph runs toward blankPoints with miter joins at every transition
		// value, ends included, so the bitmap cache is never used; other targets go through
		// drawTransition.
		float[] a = digitPointSets[from];
		if (to == 0) {
			drawMorphPath(canvas, a, blankPoints, false, transition);
		} else {
			drawTransition(canvas, from, to, transition);
		}

	}

	/**
	 * Linear blend: 0 returns a, 1 returns b, and values outside 0 to 1 extrapolate.
	 */
	private final float lerp(float a, float b, float transition) {
		return a * (1.0f - transition) + b * transition;
	}

	/**
	 * Returns the shared value when both agree; otherwise a while transition is at most 0.5, then
	 * b.
	 */
	private boolean pickBoolean(boolean a, boolean b, float transition) {
		if (a != b) {
			return (transition <= 0.5f) ? a : b;
		}
		return a;
	}

	/**
	 * True only inside fixed windows of the 3 to 2 and 3 to 4 morphs and their reverses, with the
	 * reverse windows placed near the other end. For example, 3 to 2 uses (0.10, 0.40] and 2 to 3
	 * uses (0.60, 0.95].
	 */
	public boolean isCrossfadePair(int a, int b, float transition) {
		if (a == 3 && b == 2 && transition > 0.10 && transition <= 0.40) {
			return true;
		}
		if (b == 3 && a == 2 && transition > 0.60 && transition <= 0.95) {
			return true;
		}
		if (a == 3 && b == 4 && transition > 0.10 && transition <= 0.35) {
			return true;
		}
		if (b == 3 && a == 4 && transition > 0.65 && transition <= 0.95) {
			return true;
		}
		return false;
	}

	/**
	 * Snapshot of one outline: its points, the join flag held in cacheFlag, and the left (anchorX)
	 * and right (anchorY) insets. It is an inner class because setDigit reads the renderer's
	 * arrays, so each State belongs to one renderer and is usable only after rebuildPaths.
	 */
	public class State {
		public boolean digitSet = false;
		public float[] points;
		public boolean cacheFlag;
		public float anchorX;
		public float anchorY;

		State() {
			points = new float[50];
			cacheFlag = false;
		}

		/**
		 * Keeps the given array by reference; the renderer's fromState and toState pass null here
		 * and get their arrays from setDigit.
		 */
		State(float[] points, boolean cacheFlag, float anchorX, float anchorY) {
			this.points = points;
			this.cacheFlag = cacheFlag;
			this.anchorX = anchorX;
			this.anchorY = anchorY;
		}

		/**
		 * Points at the digit's shared outline array rather than copying it, so a later
		 * rebuildPaths leaves this State on the old array.
		 */
		public void setDigit(int digit) {
			points = digitPointSets[digit];
			cacheFlag = false;
			digitSet = true;
			anchorX = anchorPoints[digit].x;
			anchorY = anchorPoints[digit].y;
		}
	}
}

/*
 * Paints a full-view radial gradient that follows a three-page pager (indices 0, 1, 2), where each
 * page has a theme whose four gradient colors feed a RadialGradient paint. onPageScrolled updates
 * position, direction and progress. updateGradients rebuilds all six paints and pushes blended
 * colors to the BackgroundView. While scrolling, drawScrollingPages splits the view at a seam into
 * two page rectangles and masks the seam with a one-pixel alpha fade bitmap sized in onLayout from
 * the performance level. Theme changes either apply at once through setThemeAt or animate through
 * setTheme, which blends animatedColors toward pendingTheme on frameUpdater ticks posted each
 * frame. setBackgroundView must be called before layout, restore, scrolling or any theme change,
 * since all of these call into it.
 */
package ch.garsavel.timely.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.performance.PerformanceLevelChangedRegistry;
import ch.garsavel.timely.performance.PerformanceLevelListener;
import ch.garsavel.timely.performance.PerformanceManager;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.util.ThemeRegistry;

import javax.inject.Inject;

public class BackgroundGradientView extends View implements PerformanceLevelListener {
	/**
	 * Geometry factors for updateGradients: the center-height factor applied to the view height,
	 * the fraction of height covered by the first color band, and a small pixel offset added to
	 * the center's y.
	 */
	private static final float CENTER_Y_PCT = 0.9f;
	private static final float VERTICAL_STRETCH_PCT = 0.1f;
	private static final float PX_BUFFER = 0.15f;
	private static final String STATE_INSTANCE_STATE = "instanceState";
	private static final String STATE_LEFT_THEME = "leftTheme";
	private static final String STATE_MIDDLE_THEME = "middleTheme";
	private static final String STATE_RIGHT_THEME = "rightTheme";
	private static final String STATE_LAST_VP_PAGE = "lastViewPagerPage";
	private static final long DEFAULT_TRANSITION_DURATION_MILLIS = 300;

	@Inject ThemeRegistry themeRegistry;
	@Inject PerformanceManager performanceManager;
	@Inject PerformanceLevelChangedRegistry performanceLevelChangedRegistry;

	/**
	 * Starts on the middle page so it agrees with currentPage.
	 */
	private float viewPagerPosition = 1f;
	private float pageOffset;
	private int currentPage = 1;
	private boolean scrollingRight;
	/**
	 * Distance in pages between currentPage and the pager position; zero when settled on a page.
	 */
	private float pageProgress = 0f;

	/**
	 * Indexed by page: 0 is left, 1 is middle, 2 is right. Gradient color indices 0 to 3 are read,
	 * so each theme needs at least four.
	 */
	private BackgroundTheme[] themes;

	/**
	 * The plain paints draw in view coordinates. The Scaled paints get a local matrix that scales
	 * y by 1/height, which cancels the canvas's vertical scale when the one-pixel-high fade
	 * bitmaps are stretched to full height.
	 */
	private Paint paintLeft = new Paint();
	private Paint paintMiddle = new Paint();
	private Paint paintRight = new Paint();
	private Paint paintLeftScaled = new Paint();
	private Paint paintMiddleScaled = new Paint();
	private Paint paintRightScaled = new Paint();
	private Rect bounds = new Rect();
	private Rect rectMiddle = new Rect();
	private Rect rectLeft = new Rect();
	private Rect rectRight = new Rect();
	/**
	 * Same order as themes, so rects[currentPage] picks the current page's rectangle.
	 */
	private Rect[] rects = new Rect[] {rectLeft, rectMiddle, rectRight};

	/**
	 * Strip of width getWidth()/fadeScale at the scroll seam, filled with one page's paint before
	 * the fade bitmap is laid over it.
	 */
	private Rect seamRect = new Rect();
	private Bitmap leftFadeBitmap;
	private Bitmap rightFadeBitmap;

	private float gradientRadius;
	/**
	 * The last stop stays 1, at the radius; updateGradients rewrites the other three from the view
	 * size, and the two spans below are recomputed there too.
	 */
	private float[] gradientStops = new float[] {0f, 0.35f, 0.75f, 1f};
	private float middleStopSpan = gradientStops[2] - gradientStops[1];
	private float rightStopSpan = gradientStops[3] - gradientStops[2];

	private boolean scrolling = false;
	/**
	 * Causes one warm-up pass of the fade bitmaps on the next draw.
	 */
	private boolean fadeDirty = true;

	private boolean transitioning = false;
	private long transitionDurationMillis = DEFAULT_TRANSITION_DURATION_MILLIS;
	private PointF gradientCenter = new PointF();
	/**
	 * Taken from the performance multiplier; a value of 0 or less disables the seam strip and fade
	 * entirely. fadeRatio is its reciprocal and is the fraction of page progress over which the
	 * fade alpha ramps in and out.
	 */
	public float fadeScale = 2.0f;
	private Paint currentPaint = new Paint();
	public float fadeRatio = 1f / fadeScale;
	private int transitionIndex;
	private float transitionProgress = 0f;
	/**
	 * startColors holds, per page, the colors a transition blends from. animatedColors holds the
	 * in-between colors, which updateGradients reads only for transitionIndex.
	 */
	private int[][] startColors;
	private int[] screenLocation = new int[2];
	private int[][] animatedColors;
	private boolean gradientsDirty = false;
	private PointF touchOffset = new PointF();
	private long lastFrameTimeMillis;
	private BackgroundTheme pendingTheme;
	private boolean pendingLayout = false;
	private BackgroundView backgroundView;
	/**
	 * The last three gradient colors, blended between the current page and its scroll neighbour
	 * and sent to backgroundView.
	 */
	private int blendedColor3;
	private int blendedColor2;
	private int blendedColor1;
	/**
	 * Set by markThemeDirty and consumed only when onLayout does its full pass.
	 */
	private boolean themeDirty;
	private boolean pageForward;
	private long transitionElapsedMillis;

	public BackgroundGradientView(Context context) {
		this(context, null);
	}

	public BackgroundGradientView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BackgroundGradientView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Injection must come before onAttachedToWindow, which uses the injected registry.
		ViewInjector.injectView(this);

		// The color arrays are cloned so that writes to startColors and animatedColors never alter
		// the themes' own arrays.
		themes = new BackgroundTheme[] {
				ThemeRegistry.defaultTheme(0),
				ThemeRegistry.defaultTheme(1),
				ThemeRegistry.defaultTheme(2)
		};
		startColors = new int[][] {
				themes[0].getGradientColors().clone(),
				themes[1].getGradientColors().clone(),
				themes[2].getGradientColors().clone()
		};
		animatedColors = new int[][] {
				themes[0].getGradientColors().clone(),
				themes[1].getGradientColors().clone(),
				themes[2].getGradientColors().clone()
		};

		// Hardware layer while idle; scrolling and transitions switch to no layer and restore this
		// layer when settled.
		setLayerType(LAYER_TYPE_HARDWARE, null);
	}

	public void setBackgroundView(BackgroundView backgroundView) {
		this.backgroundView = backgroundView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is tied to window attachment, so performance changes only reach an attached
		// view, and the registry drops it on detach.
		performanceLevelChangedRegistry.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		performanceLevelChangedRegistry.unregister(this);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Any Parcelable that is not a Bundle is ignored and is not passed to super.
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;

			int lastPagerPage = bundle.getInt(STATE_LAST_VP_PAGE);

			// setThemeAt calls backgroundView, so backgroundView must already be set when state is
			// restored.
			setThemeAt(0, (BackgroundTheme) bundle.getParcelable(STATE_LEFT_THEME));
			setThemeAt(1, (BackgroundTheme) bundle.getParcelable(STATE_MIDDLE_THEME));
			setThemeAt(2, (BackgroundTheme) bundle.getParcelable(STATE_RIGHT_THEME));

			// Runs after the themes are set so that currentPaint and the task description match
			// the restored page.
			resetToPage(lastPagerPage);

			super.onRestoreInstanceState(bundle.getParcelable(STATE_INSTANCE_STATE));
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Wraps super's state with the current page and all three themes, under the keys that
		// onRestoreInstanceState reads.
		Bundle bundle = new Bundle();
		bundle.putParcelable(STATE_INSTANCE_STATE, super.onSaveInstanceState());
		bundle.putInt(STATE_LAST_VP_PAGE, currentPage);
		bundle.putParcelable(STATE_LEFT_THEME, themes[0]);
		bundle.putParcelable(STATE_MIDDLE_THEME, themes[1]);
		bundle.putParcelable(STATE_RIGHT_THEME, themes[2]);
		return bundle;
	}

	public void setPageWithDirection(boolean forward, int page) {
		pageForward = forward;
		resetToPage(page);
	}

	/**
	 * Refreshes center, radius and stops first, then uses the current theme's adjusted colors;
	 * RadialGradient needs as many colors as stops, which is four here.
	 */
	public Shader getCurrentShaderWithoutPlanet() {
		updateGradients();

		int[] colors = themes[currentPage].getAdjustedColors();
		return new RadialGradient(gradientCenter.x, gradientCenter.y, gradientRadius, colors, gradientStops, Shader.TileMode.CLAMP);
	}

	/**
	 * Maps a pager position to the gradient center's x: page 0 gives 0, page 1 gives width/2
	 * (integer-divided), and page 2 gives the full width. For example, with width 1080, position
	 * 0.5 gives 540 - 270 = 270.
	 */
	private float pageToX(float page) {
		return getWidth() / 2 + (page - 1) * getWidth() / 2f;
	}

	/**
	 * Example with width 1000, view height 2000 and bounds height 2000: stretch is 250/200 = 1.25,
	 * radius is 625 + 1800 = 2425, centerY is 2425.15, and the three distances are 425.15, 625.15
	 * and 1425.15. This gives stops of about 0.175, 0.258 and 0.588, then 1.
	 */
	private void updateGradients() {
		float pctHorizontalStretch = ((getWidth() * 0.25f)) / (bounds.height() * VERTICAL_STRETCH_PCT);
		gradientRadius = (pctHorizontalStretch * 0.5f * getWidth()) + (CENTER_Y_PCT * getHeight());

		// The center sits below the view, so the three distances are measured from it. The first
		// is the distance to the view's bottom edge, followed by a band of 10% of the height and
		// then a further 40%.
		float centerY = gradientRadius + PX_BUFFER;
		float topY = centerY - getHeight();
		float bottomY = topY + (VERTICAL_STRETCH_PCT * getHeight());
		float middleStopY = bottomY + (0.4f * getHeight());

		// Dividing by the radius turns the pixel distances into fractions, which RadialGradient
		// takes as stop positions.
		gradientStops[0] = topY / gradientRadius;
		gradientStops[1] = bottomY / gradientRadius;
		gradientStops[2] = middleStopY / gradientRadius;

		gradientCenter.x = pageToX(viewPagerPosition);
		gradientCenter.y = centerY;

		// These spans are used by getColorForPosition to map a distance ratio inside a band to a
		// 0–1 blend.
		middleStopSpan = gradientStops[2] - gradientStops[1];
		rightStopSpan = gradientStops[3] - gradientStops[2];

		int[] middleColors = themes[1].getGradientColors();
		int[] leftColors = themes[0].getGradientColors();
		int[] rightColors = themes[2].getGradientColors();

		// Only the page under transition swaps in its animated colors; the other pages keep their
		// theme colors.
		if (transitioning) {
			switch (transitionIndex) {
				case 0:
					leftColors = animatedColors[0];
					break;
				case 1:
					middleColors = animatedColors[1];
					break;
				case 2:
					rightColors = animatedColors[2];
			}
		}

		// All three plain paints share the same center, radius and stops and differ only in their
		// colors.
		Shader shader = new RadialGradient(gradientCenter.x, gradientCenter.y, gradientRadius, middleColors,
				gradientStops, Shader.TileMode.CLAMP);
		paintMiddle.setShader(shader);

		shader = new RadialGradient(gradientCenter.x, gradientCenter.y, gradientRadius, leftColors, gradientStops,
				Shader.TileMode.CLAMP);
		paintLeft.setShader(shader);

		shader = new RadialGradient(gradientCenter.x, gradientCenter.y, gradientRadius, rightColors, gradientStops,
				Shader.TileMode.CLAMP);
		paintRight.setShader(shader);

		// Shared by the three scaled shaders to undo the canvas scale(1, height) used when drawing
		// the fade bitmaps.
		Matrix matrix = new Matrix();
		matrix.setScale(1f, 1f / getHeight());

		shader = new RadialGradient(gradientCenter.x, centerY, gradientRadius, middleColors, gradientStops,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paintMiddleScaled.setShader(shader);

		shader = new RadialGradient(gradientCenter.x, centerY, gradientRadius, leftColors, gradientStops,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paintLeftScaled.setShader(shader);

		shader = new RadialGradient(gradientCenter.x, centerY, gradientRadius, rightColors, gradientStops,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paintRightScaled.setShader(shader);

		// Blends color indices 1 to 3 of the current page and its neighbour by pageProgress. From
		// page 0 or page 2 the only neighbour is the middle page. From page 1, scrollingRight
		// chooses between the right and left pages.
		switch (currentPage) {
			case 0:
				blendedColor3 = ColorUtils.blend(middleColors[3], leftColors[3], pageProgress);
				blendedColor2 = ColorUtils.blend(middleColors[2], leftColors[2], pageProgress);
				blendedColor1 = ColorUtils.blend(middleColors[1], leftColors[1], pageProgress);
				break;
			case 2:
				blendedColor3 = ColorUtils.blend(middleColors[3], rightColors[3], pageProgress);
				blendedColor2 = ColorUtils.blend(middleColors[2], rightColors[2], pageProgress);
				blendedColor1 = ColorUtils.blend(middleColors[1], rightColors[1], pageProgress);
				break;
			default:
				if (scrollingRight) {
					blendedColor3 = ColorUtils.blend(rightColors[3], middleColors[3], pageProgress);
					blendedColor2 = ColorUtils.blend(rightColors[2], middleColors[2], pageProgress);
					blendedColor1 = ColorUtils.blend(rightColors[1], middleColors[1], pageProgress);
				} else {
					blendedColor3 = ColorUtils.blend(leftColors[3], middleColors[3], pageProgress);
					blendedColor2 = ColorUtils.blend(leftColors[2], middleColors[2], pageProgress);
					blendedColor1 = ColorUtils.blend(leftColors[1], middleColors[1], pageProgress);
				}
		}

		backgroundView.updateFromScroll(blendedColor3, blendedColor2, blendedColor1);

		gradientsDirty = false;
	}

	/**
	 * Accumulates elapsed time. Example with a 300 ms duration: at 150 ms, progress is 0.5 and
	 * each of the four colors is blended by 0.5. The check is strictly greater-than, so at exactly
	 * 300 ms the blend uses 1.0 and the theme is committed on the next tick.
	 */
	protected void advanceTransition(long deltaTimeMillis) {
		transitionElapsedMillis += deltaTimeMillis;

		if (transitionElapsedMillis > transitionDurationMillis) {
			transitioning = false;
			// Committing through setThemeAt stores the pending theme in themes and resets its
			// startColors.
			setThemeAt(transitionIndex, pendingTheme);
		} else {
			transitionProgress = (float) transitionElapsedMillis / (float) transitionDurationMillis;
			animatedColors[transitionIndex][0] = ColorUtils.blend(pendingTheme.getGradientColors()[0], startColors[transitionIndex][0], transitionProgress);
			animatedColors[transitionIndex][1] = ColorUtils.blend(pendingTheme.getGradientColors()[1], startColors[transitionIndex][1], transitionProgress);
			animatedColors[transitionIndex][2] = ColorUtils.blend(pendingTheme.getGradientColors()[2], startColors[transitionIndex][2], transitionProgress);
			animatedColors[transitionIndex][3] = ColorUtils.blend(pendingTheme.getGradientColors()[3], startColors[transitionIndex][3], transitionProgress);
		}

		// Set in both branches so that the next draw rebuilds the paints.
		gradientsDirty = true;
	}

	/**
	 * Replaces a page's theme immediately: resets its start colors to a copy, marks the paints for
	 * rebuild, redraws and updates backgroundView's task description.
	 */
	private void setThemeAt(int index, BackgroundTheme theme) {
		themes[index] = theme;
		startColors[index] = theme.getGradientColors().clone();
		gradientsDirty = true;
		invalidate();
		backgroundView.updateTaskDescription();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Also runs without a size change when onPerformanceLevelChanged has set pendingLayout.
		if (changed || pendingLayout) {
			int performanceLevel = performanceManager.getPerformanceLevel();
			// When the multiplier is 0 or less, fadeRatio keeps its previous value and every seam
			// path below is skipped.
			fadeScale = PerformanceManager.levelToMultiplier(performanceLevel);
			if (fadeScale > 0f) {
				fadeRatio = 1f / fadeScale;
			}
			// Resets the frame clock so the next frameUpdater delta does not include the time
			// spent before layout.
			lastFrameTimeMillis = AnimationUtils.currentAnimationTimeMillis();

			getLocationOnScreen(screenLocation);
			bounds.left = l;
			bounds.right = r;
			bounds.top = t;
			bounds.bottom = b;

			// Places the seam strip just left of the content edge. For example, width 1080 with
			// fadeScale 2 gives a strip 540 px wide.
			seamRect.left = l - (fadeScale > 0f ? (int) ((float) getWidth() / fadeScale) : 0);
			seamRect.right = l;
			seamRect.top = t;
			seamRect.bottom = b;

			rectLeft.left = l;
			rectLeft.right = r;
			rectLeft.top = t;
			rectLeft.bottom = b;
			rectMiddle.left = l;
			rectMiddle.right = r;
			rectMiddle.top = t;
			rectMiddle.bottom = b;
			rectRight.left = l;
			rectRight.right = r;
			rectRight.top = t;
			rectRight.bottom = b;

			// Needs bounds to be filled first, because the stretch factor divides by
			// bounds.height().
			updateGradients();

			if (themeDirty) {
				backgroundView.updateTaskDescription();
				themeDirty = false;
			}

			// Each bitmap is one pixel high and twice the strip width: width 1080 at fadeScale 2
			// gives (int)540 * 2 = 1080. createBitmap rejects a zero width, so
			// getWidth()/fadeScale must be at least 1. A scale of exactly 2 gets a linear ramp,
			// and any other scale gets a smoothstep ramp.
			if (fadeScale > 0f) {
				leftFadeBitmap = Bitmap.createBitmap((int) ((float) getWidth() / fadeScale) * 2, 1, Bitmap.Config.ALPHA_8);
				rightFadeBitmap = Bitmap.createBitmap((int) ((float) getWidth() / fadeScale) * 2, 1, Bitmap.Config.ALPHA_8);

				if (fadeScale == 2f) {
					buildLinearFadeBitmaps(leftFadeBitmap, rightFadeBitmap);
				} else {
					buildSmoothFadeBitmaps(leftFadeBitmap, rightFadeBitmap);
				}
			}
		}
	}

	/**
	 * Fills target1 from opaque to transparent, left to right, and target2 the reverse. Both are
	 * drawn across target1's width, so the two bitmaps must be the same width.
	 */
	private void buildLinearFadeBitmaps(Bitmap target1, Bitmap target2) {
		int targetWidth = target1.getWidth();
		Canvas fadeCanvas = new Canvas(target1);
		Paint fadePaint = new Paint();
		fadePaint.setAntiAlias(true);
		fadePaint.setShader(new LinearGradient(0f, 0f, (float) targetWidth, 0f, Color.argb(255, 255, 255, 255),
				Color.argb((int) 0, 255, 255, 255), Shader.TileMode.CLAMP));
		fadeCanvas.drawPaint(fadePaint);

		fadeCanvas = new Canvas(target2);
		fadePaint.setShader(new LinearGradient(0f, 0f, (float) targetWidth, 0f, Color.argb((int) 0, 255, 255, 255),
				Color.argb(255, 255, 255, 255), Shader.TileMode.CLAMP));
		fadeCanvas.drawPaint(fadePaint);
	}

	/**
	 * The ramp is 3x² − 2x³ sampled at width points from 0 to 1. For width 5, x takes the values
	 * 0, .25, .5, .75 and 1, giving alpha 0, 39, 127, 215 and 255. Values are truncated by the int
	 * cast.
	 */
	private void buildSmoothFadeBitmaps(Bitmap target1, Bitmap target2) {
		int width = target1.getWidth();
		int[] pixels1 = new int[width];
		int[] pixels2 = new int[width];

		// smoothstep alpha ramp: target1 fades out, target2 fades in
		float step = 1f / (width - 1);
		float x = 0f;
		for (int i = 0; i < width; i++) {
			int a = (int) ((-2f * x * x * x + 3f * x * x) * 255f);
			// Only the top (alpha) byte is set, because the ALPHA_8 targets keep alpha alone.
			pixels1[i] = (255 - a) << 24;
			pixels2[i] = a << 24;
			x += step;
		}

		Paint fadePaint = new Paint();
		fadePaint.setAntiAlias(true);
		fadePaint.setFilterBitmap(true);

		Canvas fadeCanvas = new Canvas(target1);
		fadeCanvas.drawBitmap(pixels1, 0, width, 0, 0, width, 1, true, fadePaint);

		fadeCanvas = new Canvas(target2);
		fadeCanvas.drawBitmap(pixels2, 0, width, 0, 0, width, 1, true, fadePaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The fade bitmaps are drawn with a paint at alpha 0, so they leave no visible mark.
		// invalidate then asks for a further frame that draws the page normally.
		if (fadeDirty) {
			drawFadeBitmaps(canvas);
			fadeDirty = false;

			invalidate();
		}

		// When settled, only the current page's rectangle is drawn, with currentPaint; the paints
		// are rebuilt lazily only if something dirtied them.
		if (!scrolling) {
			if (gradientsDirty) {
				updateGradients();
			}

			// The horizontal edges are reset because drawScrollingPages moves them while
			// scrolling.
			rects[currentPage].left = bounds.left;
			rects[currentPage].right = bounds.right;
			canvas.drawRect(rects[currentPage], currentPaint);
		} else {
			drawScrollingPages(canvas);
		}
	}

	private void drawFadeBitmaps(Canvas canvas) {
		Paint bitmapPaint = new Paint();
		bitmapPaint.setAlpha(0);
		if (leftFadeBitmap != null && rightFadeBitmap != null) {
			canvas.drawBitmap(leftFadeBitmap, 0f, 0f, bitmapPaint);
			canvas.drawBitmap(rightFadeBitmap, 0f, 0f, bitmapPaint);
		}
	}

	/**
	 * The first/last pair is the left and right page of the current scroll, chosen by the same
	 * rule as the color blend in updateGradients. seamX follows the pager offset: width 1000 with
	 * pageOffset 0.3 puts the seam at x = 700.
	 */
	private void drawScrollingPages(Canvas canvas) {
		Rect firstRect = null;
		Rect lastRect = null;
		Paint firstPaint = null;
		Paint firstPaintScaled = null;
		Paint lastPaint = null;
		Paint lastPaintScaled = null;

		int seamX = (int) ((1f - pageOffset) * getWidth());

		switch (currentPage) {
			case 0:
				firstRect = rectLeft;
				lastRect = rectMiddle;
				firstPaint = paintLeft;
				firstPaintScaled = paintLeftScaled;
				lastPaint = paintMiddle;
				lastPaintScaled = paintMiddleScaled;
				break;
			case 2:
				firstRect = rectMiddle;
				lastRect = rectRight;
				firstPaint = paintMiddle;
				firstPaintScaled = paintMiddleScaled;
				lastPaint = paintRight;
				lastPaintScaled = paintRightScaled;
				break;
			default:
				if (scrollingRight) {
					firstRect = rectMiddle;
					lastRect = rectRight;
					firstPaint = paintMiddle;
					firstPaintScaled = paintMiddleScaled;
					lastPaint = paintRight;
					lastPaintScaled = paintRightScaled;
				} else {
					firstRect = rectLeft;
					lastRect = rectMiddle;
					firstPaint = paintLeft;
					firstPaintScaled = paintLeftScaled;
					lastPaint = paintMiddle;
					lastPaintScaled = paintMiddleScaled;
				}
		}

		firstRect.left = bounds.left;
		lastRect.right = bounds.right;

		// The XOR decides which side of seamX the strip lies on. When true, the strip starts at
		// seamX and is filled with the first page's paint, and the fade uses the last page's
		// scaled paint, because firstPaintScaled is reassigned. When false, the strip ends at
		// seamX, is filled with the last page's paint, and the fade uses the first page's scaled
		// paint.
		boolean yes = pageProgress > 0.5;

		Paint seamPaint;
		if (scrollingRight ^ yes) {
			firstRect.right = seamX;
			seamRect.left = firstRect.right;
			seamRect.right = firstRect.right + (fadeScale > 0f ? (int) ((float) getWidth() / fadeScale) : 0);
			lastRect.left = seamRect.right;
			seamPaint = firstPaint;
			firstPaintScaled = lastPaintScaled;
		} else {
			lastRect.left = seamX;
			seamRect.right = lastRect.left;
			seamRect.left = lastRect.left - (fadeScale > 0f ? (int) ((float) getWidth() / fadeScale) : 0);
			firstRect.right = seamRect.left;
			seamPaint = lastPaint;
		}

		// Refreshes the paints after a scroll or transition tick has dirtied them, before anything
		// is drawn with them.
		if (gradientsDirty) {
			updateGradients();
		}

		canvas.drawRect(lastRect, lastPaint);
		canvas.drawRect(firstRect, firstPaint);

		if (fadeScale > 0f) {
			canvas.drawRect(seamRect, seamPaint);

			// The fade alpha ramps up with a square root near the start of a page change and back
			// down near the end. With fadeScale 2 (ratio 0.5), progress 0.125 gives sqrt(0.25) =
			// 0.5, about alpha 127; 0.875 gives sqrt(1 − 0.375·2) = 0.5 as well; exactly 0.5 gives
			// 255.
			if (pageProgress < fadeRatio) {
				firstPaintScaled.setAlpha((int) ((float) Math.sqrt(pageProgress * fadeScale) * 255f));
			} else if (pageProgress > 1f - fadeRatio) {
				firstPaintScaled.setAlpha((int) ((float) Math.sqrt(1f - ((pageProgress - (1f - fadeRatio)) * fadeScale)) * 255f));
			} else {
				firstPaintScaled.setAlpha(255);
			}

			canvas.save();
			// Stretches the one-pixel bitmap row to the full view height. The scaled paint's
			// matrix keeps its gradient aligned with the unscaled page paints.
			canvas.scale(1f, getHeight());

			if (scrollingRight ^ yes) {
				// The bitmap is twice the strip width and ends at the strip's right edge. With a
				// strip of 700–1200 and a bitmap 1000 wide, it spans 200–1200.
				canvas.drawBitmap(rightFadeBitmap, seamRect.right - rightFadeBitmap.getWidth(), 0f, firstPaintScaled);
			} else {
				canvas.drawBitmap(leftFadeBitmap, seamRect.left, 0f, firstPaintScaled);
			}
			// The scaled paints are shared fields, so full alpha is restored for later draws.
			firstPaintScaled.setAlpha(255);
			canvas.restore();
		}
	}

	/**
	 * Case 2 matches exactly even though default is listed before it; default covers page 1 and
	 * any other value.
	 */
	private void setLastViewPagerPage(int page) {
		currentPage = page;
		switch (currentPage) {
			case 0:
				currentPaint = paintLeft;
				break;
			default:
				currentPaint = paintMiddle;
				break;
			case 2:
				currentPaint = paintRight;
				break;
		}
		backgroundView.updateTaskDescription();
	}

	/**
	 * Snaps the view onto a page with no scroll in progress, so the next draw takes the settled
	 * path in onDraw.
	 */
	public void resetToPage(int page) {
		setLastViewPagerPage(page);
		viewPagerPosition = page;
		pageProgress = 0f;
		pageOffset = 0f;
		scrolling = false;
	}

	public float onPageScrolled(int position, float positionOffset) {
		// Example: on page 1, position 1 with offset 0.25 gives 1.25, so pagePosition is 0.25,
		// scrollingRight is true and progress is 0.25. Position 0 with offset 0.6 gives 0.6, so
		// currentPage 1 > 0 makes scrollingRight false, pagePosition −0.4 and progress 0.4.
		float newPosition = (position + positionOffset);
		float delta = newPosition - viewPagerPosition;
		viewPagerPosition = newPosition;
		float pagePosition = viewPagerPosition - currentPage;

		if (currentPage > position) {
			scrollingRight = false;
		} else {
			scrollingRight = true;
		}

		// Once the position reaches a whole page away, currentPage moves by the truncated amount:
		// 2.0 from page 1 moves to page 2, and progress becomes 0, so scrolling turns off.
		if (Math.abs(pagePosition) >= 1f) {
			setLastViewPagerPage(currentPage + (int) pagePosition);
		}

		pageOffset = positionOffset;

		pageProgress = Math.abs(currentPage - viewPagerPosition);

		scrolling = pageProgress != 0f;

		gradientsDirty = true;

		// Settled on a page keeps the hardware layer; any fractional offset drops it. The change
		// is deferred to just before the next draw.
		if (positionOffset == 0f) {
			setLayerTypeOnPreDraw(LAYER_TYPE_HARDWARE, null);
		} else {
			setLayerTypeOnPreDraw(LAYER_TYPE_NONE, null);
		}
		invalidate();

		return delta;
	}

	private void setLayerTypeOnPreDraw(final int layerType, final Paint paint) {
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener removes itself first so it fires once, and returns true so the
				// frame still draws.
				getViewTreeObserver().removeOnPreDrawListener(this);
				setLayerType(layerType, paint);
				return true;
			}
		});
	}

	/**
	 * With firstColorInFirstPage set, returns the given page's color at (x, y) from its distance
	 * to that page's gradient center; page values above 2 return 0. Otherwise, while scrolling, it
	 * blends the two pages around the pager position by pageOffset, and when settled it uses the
	 * current page. A position past 2 makes the second page 3, which returns 0.
	 */
	public int getColorForPosition(int x, int y, boolean firstColorInFirstPage, int page, boolean adjusted,
								   boolean useAnimatedThemes) {
		if (firstColorInFirstPage) {
			if (page > 2) {
				return 0;
			} else {
				float gradientX = pageToX(page);
				float gradientY = gradientCenter.y;
				touchOffset.x = x - gradientX;
				touchOffset.y = y - gradientY;
				float touchDistRatio = touchOffset.length() / gradientRadius;
				int startColor = 0;
				int endColor = 0;
				float blendPct = 0f;
				// Inside the middle stop, colors 1→2 are blended over the middle span; outside it,
				// colors 2→3 over the last span. Example: radius 2425, stops 0.258 and 0.588,
				// distance 1000 gives ratio 0.412 and blend (0.412 − 0.258)/0.330 ≈ 0.47. Adjusted
				// colors use indices one higher than base colors.
				if (gradientStops[2] > touchDistRatio) {
					startColor = adjusted ? themes[page].getAdjustedColors()[1] : themes[page].getBaseColors()[0];
					endColor = adjusted ? themes[page].getAdjustedColors()[2] : themes[page].getBaseColors()[1];

					// While this page is transitioning, either the in-between colors or the target
					// theme's colors replace the theme's colors.
					if (transitioning && transitionIndex == page) {
						int[] pendingColors = useAnimatedThemes ?
								animatedColors[page] : pendingTheme.getGradientColors();
						startColor = pendingColors[1];
						endColor = pendingColors[2];
					}
					blendPct = (touchDistRatio - gradientStops[1]) / middleStopSpan;
				} else {
					startColor = adjusted ? themes[page].getAdjustedColors()[2] : themes[page].getBaseColors()[1];
					endColor = adjusted ? themes[page].getAdjustedColors()[3] : themes[page].getBaseColors()[2];
					if (transitioning && transitionIndex == page) {
						int[] pendingColors = useAnimatedThemes ?
								animatedColors[page] : pendingTheme.getGradientColors();
						startColor = pendingColors[2];
						endColor = pendingColors[3];
					}
					blendPct = (touchDistRatio - gradientStops[2]) / rightStopSpan;
				}
				return ColorUtils.blend(endColor, startColor, blendPct);
			}
		} else {
			if (scrolling) {
				int firstScrollPage = (int) viewPagerPosition;
				int lastScrollPage = firstScrollPage + 1;
				int color1 = getColorForPosition(x, y, true, firstScrollPage, adjusted, useAnimatedThemes);
				int color2 = getColorForPosition(x, y, true, lastScrollPage, adjusted, useAnimatedThemes);
				return ColorUtils.blend(color2, color1, pageOffset);
			} else {
				return getColorForPosition(x, y, true, currentPage, adjusted, useAnimatedThemes);
			}
		}
	}

	/**
	 * When animated, each page goes through setTheme with force, but only the current page
	 * animates; the other two pages fall into setTheme's immediate branch. The array needs at
	 * least three entries.
	 */
	public void setThemes(BackgroundTheme[] themes, boolean animated) {
		if (animated) {
			for (int i = 0; i < 3; i++) {
				setTheme(i, themes[i], i == currentPage, true);
			}
		} else {
			setThemeAt(0, themes[0]);
			setThemeAt(1, themes[1]);
			setThemeAt(2, themes[2]);
		}
	}

	public void setTheme(int page, BackgroundTheme theme, boolean animated, boolean force) {
		// A transition starts only when animated is set and either one is already running or force
		// is given; otherwise the theme applies immediately.
		if (animated && (transitioning || force)) {
			if (transitioning) {
				// A transition running on another page is finished instantly. One running on the
				// same page restarts from its current in-between colors, copied element by element
				// so the arrays stay separate.
				if (transitionIndex != page) {
					setThemeAt(transitionIndex, pendingTheme);
				} else {
					startColors[transitionIndex][0] = animatedColors[transitionIndex][0];
					startColors[transitionIndex][1] = animatedColors[transitionIndex][1];
					startColors[transitionIndex][2] = animatedColors[transitionIndex][2];
					startColors[transitionIndex][3] = animatedColors[transitionIndex][3];
				}
			}

			if (force) {
				transitionDurationMillis = DEFAULT_TRANSITION_DURATION_MILLIS;
			} else {
				// Without force, the new duration is what remained of the old one: 300 ms with 120
				// ms elapsed gives 180 ms.
				transitionDurationMillis -= transitionElapsedMillis;
			}
			// This still refers to the index that was transitioning before this call, because
			// transitionIndex changes only after it.
			animatedColors[transitionIndex] = startColors[transitionIndex].clone();
			transitioning = true;
			transitionIndex = page;
			pendingTheme = theme;
			transitionElapsedMillis = 0;
			transitionProgress = 0f;

			// The first frame runs immediately; later frames are reposted by frameUpdater.
			startTransition();
		} else {
			setThemeAt(page, theme);
		}
	}

	public void setCurrentTheme(BackgroundTheme theme, boolean animated, boolean force) {
		setTheme(currentPage, theme, animated, force);
	}

	public BackgroundTheme getCurrentTheme() {
		return getThemeAt(currentPage);
	}

	public BackgroundTheme getThemeAt(int index) {
		// During a transition the target theme is reported, so callers see the theme that will be
		// committed.
		if (transitioning && transitionIndex == index) {
			return pendingTheme;
		} else {
			return themes[index];
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void getColorsInto(int page, ColorLookup.Rgb target, boolean adjusted) {
		// A page of −1 means the current page. Adjusted colors 1–3 or base colors 0–2 are copied
		// into target's red, green and blue fields.
		BackgroundTheme theme = getThemeAt(page == -1 ? currentPage : page);
		if (adjusted) {
			target.red = theme.getAdjustedColors()[1];
			target.green = theme.getAdjustedColors()[2];
			target.blue  = theme.getAdjustedColors()[3];
		} else {
			target.red = theme.getBaseColors()[0];
			target.green = theme.getBaseColors()[1];
			target.blue  = theme.getBaseColors()[2];
		}
	}

	public Paint getCurrentPaint() {
		return currentPaint;
	}

	private void startTransition() {
		// No layer is used while animating; frameUpdater restores the hardware layer when the
		// transition ends.
		setLayerType(LAYER_TYPE_NONE, null);
		// Resetting the clock makes the first delta close to zero, so the transition starts at its
		// beginning.
		lastFrameTimeMillis = AnimationUtils.currentAnimationTimeMillis();
		frameUpdater.run();
	}

	public float getViewPagerPositionAbsolute() {
		return viewPagerPosition;
	}

	public void invalidateFade() {
		fadeDirty = true;
	}

	/**
	 * On each tick it advances the transition by real animation time, sends the last blended
	 * colors to backgroundView and invalidates. It reposts itself for the next animation frame
	 * while transitioning; otherwise it restores the hardware layer.
	 */
	private Runnable frameUpdater = new Runnable() {
		@Override
		public void run() {
			long currentTimeMillis = AnimationUtils.currentAnimationTimeMillis();
			long deltaTimeMillis = currentTimeMillis - lastFrameTimeMillis;

			advanceTransition(deltaTimeMillis);

			lastFrameTimeMillis = currentTimeMillis;

			backgroundView.updateFromScroll(blendedColor3, blendedColor2, blendedColor1);

			invalidate();

			if (transitioning) {
				ViewCompat.postOnAnimation(BackgroundGradientView.this, this);
			} else {
				setLayerType(LAYER_TYPE_HARDWARE, null);
			}
		}
	};

	@Override
	public void onPerformanceLevelChanged(int newLevel) {
		// pendingLayout makes onLayout redo the fade setup for the new level even when the size is
		// unchanged.
		pendingLayout = true;
		requestLayout();
	}

	/**
	 * The flag is acted on only during onLayout's full pass, after a size change or a performance
	 * change.
	 */
	public void markThemeDirty() {
		themeDirty = true;
	}
}

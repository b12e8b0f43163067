/*
 * Draws a circular snooze button with two rings, three rotating cut segments, top and bottom
 * highlight bitmaps, a glow and a centered label. A spin animation also reports to
 * SnoozeActivity.onDragged once per cycle. onLayout computes the geometry, tints the bitmaps and
 * paints from the background ColorLookup and builds the segments. frameRunnable then advances
 * spinProgress on every animation frame and derives the glow alpha and ring pulse from it. Taps
 * show a short pressed highlight, and drags past the touch slop are replayed to a
 * DismissBarHandleView in that view's coordinates. setColorSampler and the package fields must be
 * set before the first layout.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.SnoozeActivity;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.theme2.ContrastColors.ColorPreset;
import ch.garsavel.timely.util.ColorUtils;

import javax.inject.Inject;

public class SnoozeButtonView extends InjectableView {
	/**
	 * One full spin, with spinProgress going from 0 to 1, takes this many milliseconds.
	 */
	private static float SPIN_DURATION_MS = 4000.0f;
	/**
	 * The segments are spaced evenly, one full turn divided by this count.
	 */
	private static int SEGMENT_COUNT = 3;
	private ColorLookup colorSampler;
	private boolean touchable;
	private int[] location;
	private boolean dragStarted;
	private float downX;
	private float downY;
	private MotionEvent downEvent;
	private DismissBarHandleView dismissBarView;
	/**
	 * This holds the slop squared so onTouchEvent can compare it with dx*dx+dy*dy without a square
	 * root; a slop of 8 px gives 64.
	 */
	private int touchSlopSquared;
	private int[] windowLocation;
	private boolean barTouched;
	private long tapTimeout;
	private long pressedDuration;
	private boolean pressed;

	@Inject protected Analytics analytics;
	@Inject protected Cache cache;

	public SnoozeButtonView(Context context) {
		this(context, null);
	}

	public SnoozeButtonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SnoozeButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		touchable = true;
		location = new int[2];
		dragStarted = false;
		touchSlopSquared = ViewConfiguration.get(context).getScaledTouchSlop();
		touchSlopSquared = touchSlopSquared * touchSlopSquared;
		tapTimeout = ViewConfiguration.getTapTimeout();
		pressedDuration = ViewConfiguration.getPressedStateDuration();
		pressed = false;
	}

	/**
	 * The cast fails unless the view is hosted directly by a SnoozeActivity.
	 */
	private SnoozeActivity getSnoozeActivity() {
		return (SnoozeActivity) getContext();
	}

	/**
	 * These package fields are never assigned in this class; computeLayout, initPaints and
	 * updateLabel read them, so they must be set before layout.
	 */
	String label;
	int maxTextSize;

	int strokeWidth;

	int ringMargin;

	int edgeMargin;

	int ringSpacing;

	int snoozeThreshold;

    private String upperLabel;
	Paint textPaint = new Paint();;
	Paint outerRingPaint = new Paint();
	private Paint innerRingPaint = new Paint();
	private Paint tintPaint = new Paint();
	private Paint cutPaint = new Paint();

	private int innerRadius;
	private int outerRadius;
	private int highlightRadius;
	private float centerX;
	private float centerY;
	private float textBaseline;

	private float topScale;
	private float bottomScale;
	private float segmentScale;
	private float topX;
	private float topY;
	private float bottomHighlightX;
	private float bottomHighlightY;

	private float spinProgress;
	private float lastSpinProgress;

	private long lastFrameTime = 0;

	private RotatedBitmapMarker segments[] = new RotatedBitmapMarker[SEGMENT_COUNT];

	private float outerPulseRadius;
	private float innerPulseRadius;

	private boolean snoozePending;

	/**
	 * Each frame adds the elapsed time over SPIN_DURATION_MS to spinProgress; a 16 ms frame adds
	 * 0.004. It then updates the effects and re-posts itself, so the loop runs until stopAnimation
	 * removes it.
	 */
	private Runnable frameRunnable = new Runnable() {
		@Override
		public void run() {
			long now = AnimationUtils.currentAnimationTimeMillis();
			long delayMs = now - lastFrameTime;
			lastFrameTime = now;

            spinProgress += ( (float)delayMs / SPIN_DURATION_MS);
			// The wrap back toward 0 is what checkSnoozeTrigger detects as the start of a new
			// cycle.
			spinProgress = spinProgress % 1.0f;

			updateGlowAlpha();
			updatePulseRadii();
			checkSnoozeTrigger();
			scheduleFrame();
			invalidate();
		}
	};
	private Paint highlightPaint = new Paint();
	Bitmap highlightTop = BitmapFactory.decodeResource(getResources(), R.drawable.snooze_button_highligh_top);
	Bitmap highlightBottom = BitmapFactory.decodeResource(getResources(), R.drawable.snooze_button_highligh_bottom);
	Bitmap cutEffect = BitmapFactory.decodeResource(getResources(), R.drawable.cut_effect);
	/**
	 * The untinted bitmaps are kept so each retint in updateHighlights starts from the originals
	 * rather than tinting an already tinted copy.
	 */
	private final Bitmap highlightTopOriginal = highlightTop;
	private final Bitmap cutEffectOriginal = cutEffect;
	private final NinePatchDrawable glowDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.snooze_glow);

	/**
	 * A drop in spinProgress marks a new cycle as pending. The call fires once progress passes
	 * 0.125, which is 500 ms into the cycle and the peak of the glow and pulse. Each cycle
	 * therefore gives at most one onDragged call.
	 */
	private void checkSnoozeTrigger() {
		if(lastSpinProgress > spinProgress) {
			snoozePending = true;
		}

		if(snoozePending) {
			if(spinProgress > 0.125f) {
				int cx = screenX((int) centerX);
				int cy = screenY((int) centerY);

				// The center is passed as an offset from the view captured in onLayout, and the
				// radius is outerRadius minus snoozeThreshold, clamped so it never goes negative.
				getSnoozeActivity().onDragged(cx, cy, Math.max(outerRadius - snoozeThreshold, 0));
				snoozePending = false;
			}
		}

		lastSpinProgress = spinProgress;
	}

	/**
	 * The ratio forms a triangle over the first quarter of the cycle: 0 at 0 and at 0.25, and 1 at
	 * 0.125. The glow alpha therefore runs from 100 to 200; at 0.0625 the ratio is 0.5, giving
	 * alpha 150. For the rest of the cycle it stays at 100.
	 */
	private void updateGlowAlpha() {
		float alphaRatio = 0.0f;
		if(spinProgress < 0.25f) {
			alphaRatio = 1.0f - Math.abs(spinProgress - 0.125f) * 8.0f;
		}

		int alphaValue = (int)(alphaRatio * 100);

		glowDrawable.setAlpha(alphaValue + 100);
	}

	/**
	 * This uses the same triangle as the glow, but squared, so the pulse eases in. The inner ring
	 * grows by up to edgeMargin and the outer by up to half of it. At 0.0625 the factor is 0.25,
	 * so innerRadius gains edgeMargin/4.
	 */
	private void updatePulseRadii() {
		float alphaRatio = 0.0f;
		float innerRatio = 0.0f;
		if(spinProgress < 0.25f) {
			float percentage = 1.0f - Math.abs(spinProgress - 0.125f) * 8.0f;
			alphaRatio = percentage * percentage;
		}
		if(spinProgress < 0.25f) {
			float percentage = 1.0f - Math.abs(spinProgress - 0.125f) * 8.0f;
			innerRatio = percentage * percentage;
		}

		outerPulseRadius = outerRadius + (int) (alphaRatio * 0.5f * edgeMargin);
		innerPulseRadius = innerRadius + (int) (innerRatio * edgeMargin);
	}

	/**
	 * strokeWidth must already be set. updateLabel needs label to be non-null and sizes the text
	 * from outerRadius, which is 0 until computeLayout runs.
	 */
	void initPaints() {
		//Text paint
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);

		//Ring paints
        outerRingPaint.setColor(0xFFFFFFFF);
        outerRingPaint.setStrokeWidth(strokeWidth);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setAntiAlias(true);

		innerRingPaint.setColor(0xFFFFFFFF);
		innerRingPaint.setStrokeWidth(strokeWidth);
		innerRingPaint.setStyle(Paint.Style.STROKE);
		innerRingPaint.setAntiAlias(true);

		updateLabel();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Positions are recomputed only when the bounds change. location becomes this view's
		// offset inside the view returned by updateOrientation, and screenX, screenY and
		// translateEvent work in that frame.
		if(changed) {
			windowLocation = new int[2];
			getSnoozeActivity().updateOrientation().getLocationInWindow(windowLocation);

			getLocationInWindow(location);
			location[0] -= windowLocation[0];
			location[1] -= windowLocation[1];

			// The order matters. computeLayout sets the radii and topY that updateHighlights
			// samples at. updateLabel needs outerRadius. The glow is sized from the label text.
			// createSegments uses the freshly tinted cutEffect and the new highlightRadius.
			computeLayout();
			updateHighlights();
			updateLabel();
			updateGlowBounds();

			createSegments();
		}
	}

	private void createSegments() {
		// With three segments the start angles are 0, 2π/3 and 4π/3 radians.
		float step = (float)Math.PI * 2 / SEGMENT_COUNT;
		float curStep = 0.0f;
		for(int itr = 0; itr < SEGMENT_COUNT; ++itr) {
			segments[itr] = new RotatedBitmapMarker(curStep, highlightRadius, centerX, centerY, cutEffect, segmentScale);
			curStep += step;
		}
	}

	/**
	 * The glow nine-patch is sized to the label's text bounds plus its own padding; drawLabel
	 * centers it on the view.
	 */
	private void updateGlowBounds() {
		Rect textBounds = new Rect();
		textPaint.getTextBounds(upperLabel, 0, upperLabel.length(), textBounds);
		Rect glowPadding = new Rect();
		glowDrawable.getPadding(glowPadding);
		glowDrawable.setBounds(0, 0, textBounds.width() + glowPadding.left + glowPadding.right, textBounds.height() + glowPadding.top + glowPadding.bottom);
	}

	/**
	 * The top sample tints the top highlight and also sets the ring colors and the glow, since
	 * both calls use colorIndex. The center sample sets the cut segments and the pressed
	 * highlight. One ColorStyle is reused and overwritten for each preset, so each apply call must
	 * come before the next computeColorInto.
	 */
	private void updateHighlights() {
        int sx = screenX((int) centerX);
        int sy = screenY((int) topY);
        int colorIndex = colorSampler.getIndexAtDirect(sx, sy);
        ColorStyle shade = ContrastColors.computeColor(colorIndex, ColorPreset.SNOOZE_BUTTON_HIGHLIGHT);
		shade.applyColorFilterToPaint(tintPaint);
		highlightTop = ColorUtils.applyPaint(highlightTopOriginal, tintPaint);

		int bsx = screenX((int) centerX);
		int bsy = screenY((int) centerY);
		int bottomColorIndex = colorSampler.getIndexAtDirect(bsx, bsy);
		ContrastColors.computeColorInto(colorIndex, ColorPreset.SNOOZE_BUTTON_CIRCLES, shade);
		shade.applyShadedToPaint(innerRingPaint, 63);
		shade.applyShadedToPaint(outerRingPaint, 127);
		shade.applyToDrawable(glowDrawable);

		ContrastColors.computeColorInto(bottomColorIndex, ColorPreset.SNOOZE_BUTTON_CUTS, shade);
		shade.applyShadedToPaint(cutPaint, 128);
		cutEffect = ColorUtils.applyPaint(cutEffectOriginal, cutPaint);

		shade.applyShadedToPaint(highlightPaint, 100);

	}

	/**
	 * For example, width 400, edgeMargin 20, strokeWidth 4, ringSpacing 10 and ringMargin 8 give
	 * innerRadius 178, outerRadius 164 and highlightRadius 154. The field named innerRadius is the
	 * larger ring.
	 */
	private void computeLayout() {
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;

		int halfStroke = strokeWidth / 2;

		innerRadius = getWidth() / 2 - edgeMargin - halfStroke;
		innerPulseRadius = innerRadius;
		outerRadius = innerRadius - ringSpacing - strokeWidth;
		outerPulseRadius = outerRadius;

		highlightRadius = outerRadius - halfStroke - ringMargin;
		// The highlight and cut bitmaps are scaled to fixed fractions of highlightRadius, so their
		// drawn size follows the view size whatever their pixel size.
		topScale = (highlightRadius * 0.7669903f) / highlightTop.getHeight();

		bottomScale = (highlightRadius * 0.74757284f) / highlightBottom.getHeight();

		segmentScale = (highlightRadius * 0.9f) / cutEffect.getWidth();

		// The top bitmap is centered horizontally with its top edge on the highlight circle. The
		// bottom bitmap's lower edge sits on the circle's bottom.
		topX = centerX - (topScale * highlightTop.getWidth()) / 2.0f;
		topY = centerY - highlightRadius;

		bottomHighlightX = centerX - (bottomScale * highlightBottom.getWidth()) / 2.0f;
		bottomHighlightY = centerY + highlightRadius - (bottomScale * highlightBottom.getHeight());
	}

	/**
	 * Both methods add the offset from onLayout, so results are relative to the updateOrientation
	 * view, not the whole display.
	 */
	public int screenY(int y) {
		return location[1] + y;
	}

	private int screenX(int x) {
		return location[0] + x;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawRings(canvas, true);
	}

	/**
	 * When drawSegments is true the rings use the animated pulse radii, otherwise their rest
	 * radii; onDraw always passes true. Later draws cover earlier ones, so the label and glow end
	 * up on top.
	 */
	private void drawRings(Canvas canvas, boolean drawSegments) {

		//Draw the pulsating rings...
		if(drawSegments) {
			canvas.drawCircle(centerX, centerY, outerPulseRadius, outerRingPaint);
			canvas.drawCircle(centerX, centerY, innerPulseRadius, innerRingPaint);
		} else {
			canvas.drawCircle(centerX, centerY, outerRadius, outerRingPaint);
			canvas.drawCircle(centerX, centerY, innerRadius, innerRingPaint);
		}

		drawSegments(canvas);

		drawHighlights(canvas);
		drawPressedHighlight(canvas);
		drawLabel(canvas);
	}

	private void drawPressedHighlight(Canvas canvas) {
		if(pressed) {
			canvas.drawCircle(centerX, centerY, highlightRadius, highlightPaint);
		}
	}

	private void drawSegments(Canvas canvas) {
		canvas.save();
		// The rotation is -spin × 120°. At spin 1 the segments have turned exactly one spacing, so
		// the wrap to 0 shows no jump.
		canvas.rotate(-spinProgress*360.0f / SEGMENT_COUNT, centerX, centerY);
		for(int itr = 0; itr < SEGMENT_COUNT; ++itr) {
			segments[itr].draw(canvas);
		}

		canvas.restore();
	}

	private void drawLabel(Canvas canvas) {
		canvas.save();
		Rect glowBounds = glowDrawable.getBounds();
		// The glow is drawn from the origin of its bounds, so the canvas is shifted to center it.
		// The text baseline from updateLabel then centers the label vertically.
		canvas.translate(centerX - glowBounds.width() / 2, centerY - glowBounds.height() / 2);
		glowDrawable.draw(canvas);
		canvas.restore();

		canvas.drawText(upperLabel, centerX, centerY + textBaseline, textPaint);
	}

	private void drawHighlights(Canvas canvas) {
		//Draw the highlights
		canvas.save();

		canvas.translate(topX, topY);
		canvas.scale(topScale, topScale);
		canvas.drawBitmap(highlightTop, 0, 0, null);

		canvas.restore();

		canvas.save();
		canvas.translate(bottomHighlightX, bottomHighlightY);
		canvas.scale(bottomScale, bottomScale);
		canvas.drawBitmap(highlightBottom, 0, 0, null);

		canvas.restore();
	}

	/**
	 * lastSpinProgress starts above any real progress, so the first frame counts as a wrap and
	 * onDragged fires 0.125 into the first cycle.
	 */
	public void startAnimation() {
		if(getVisibility() != VISIBLE) {
			return;
		}

		lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
		lastSpinProgress = 10.0f;
		spinProgress = 0.0f;
		snoozePending = false;
		scheduleFrame();
	}

	private void scheduleFrame() {
		// Removing the runnable first keeps at most one frame pending when startAnimation and
		// frameRunnable both schedule.
		removeCallbacks(frameRunnable);
        ViewCompat.postOnAnimation(this, frameRunnable);
	}

	public void stopAnimation() {
		removeCallbacks(frameRunnable);
	}

	public void setColorSampler(ColorLookup snoozeSampler) {
		colorSampler = snoozeSampler;
	}

	public void setIsTouchable(boolean val) {
		touchable = val;
	}

	public void setDismissBarView(DismissBarHandleView dismissFrame) {
		dismissBarView = dismissFrame;
	}

	/**
	 * Visibility drives the spin: becoming visible restarts it from 0, and any other state stops
	 * it.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		if(visibility == VISIBLE) {
			startAnimation();
		} else {
			stopAnimation();
		}
	}

	/**
	 * Analytics is recorded for every event. Only ACTION_DOWN is gated by touchable, so moves and
	 * ups are still handled after touchable turns false. The down event is copied because the bar
	 * needs it replayed later, and the pressed state appears only after tapTimeout.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        analytics.trackAlarmInteracted();

        if(touchable && event.getAction() == MotionEvent.ACTION_DOWN) {
			barTouched = false;
			dragStarted = false;
			downEvent = MotionEvent.obtain(event);
			downX = event.getX();
			downY = event.getY();

			schedulePress();
			return true;
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			if(!dragStarted) {
				float dx = event.getX() - downX;
				float dy = event.getY() - downY;
				float distanceSqr = dx * dx + dy * dy;

				// Past the slop the gesture becomes a drag. The pending press is cancelled, the
				// saved down event is replayed to the bar, and the current move is forwarded only
				// if the bar accepted that down.
				if(distanceSqr > touchSlopSquared) {
					dragStarted = true;

					//Begin the drag by faking the 'down' event so the handle
					//highlights properly
					cancelPress();
					barTouched = forwardToBar(downEvent);

					//If the handle was actually touched, forward on the move event.
					if(barTouched) {
						barTouched = forwardToBar(event);
					}
				}
			} else if(barTouched) {
				barTouched = forwardToBar(event);
			}

			return true;
		} else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			// For a quick tap the pressed state never appeared, so the pending press is cancelled
			// and the highlight is shown for pressedDuration instead. computeOrientation runs only
			// on a real ACTION_UP while touchable.
			if(!dragStarted) {
				if(pressed) {
					cancelPress();
				} else {
					cancelPress();
					pressed = true;
					invalidate();
					scheduleRelease();
				}

				if(touchable && event.getAction() == MotionEvent.ACTION_UP) {
					getSnoozeActivity().computeOrientation();
				}
			} else {
				if(barTouched) {
					barTouched = forwardToBar(event);
				}
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * The translated copy is recycled here because the bar receives a copy, not the caller's
	 * event.
	 */
	private boolean forwardToBar(MotionEvent event) {
		MotionEvent translated = translateEvent(event);
		boolean handled = dismissBarView.onTouchEvent(translated);
		translated.recycle();
		return handled;
	}

	/**
	 * Raw coordinates minus windowLocation give a position in the updateOrientation view's frame.
	 * Subtracting the bar's origin in that frame makes the event local to the bar. This needs
	 * onLayout to have run, since windowLocation is created there.
	 */
	private MotionEvent translateEvent(MotionEvent event) {
		float ex = event.getRawX() - windowLocation[0];
		float ey = event.getRawY() - windowLocation[1];
		float eTranslatedX = ex - dismissBarView.toWindowX(0);
		float eTranslatedY = ey - dismissBarView.toWindowY(0);

		MotionEvent ret = MotionEvent.obtain(event);
		ret.setLocation(eTranslatedX, eTranslatedY);
		return ret;
	}

	private Runnable setPressedRunnable = new Runnable() {
		@Override
		public void run() {
			pressed = true;
			invalidate();
		}
	};

	private Runnable clearPressedRunnable = new Runnable() {
		@Override
		public void run() {
			pressed = false;
			invalidate();
		}
	};

	/**
	 * If the highlight is showing it is cleared at once; otherwise only the delayed set is
	 * removed.
	 */
	private void cancelPress() {
		if(pressed) {
			pressed = false;
			invalidate();
		} else {
			this.removeCallbacks(setPressedRunnable);
		}
	}

	private void schedulePress() {
		this.postDelayed(setPressedRunnable, tapTimeout);
	}

	private void scheduleRelease() {
		this.postDelayed(clearPressedRunnable, pressedDuration);
	}

	/**
	 * The label is measured at 40 px and scaled linearly so its width is 80% of the outer ring's
	 * diameter, capped at maxTextSize. With outerRadius 164 and a width of 200 at 40 px, the size
	 * is 52.48, or 48 if maxTextSize is 48. The baseline offset (size − descent)/2 centers the
	 * glyphs about centerY.
	 */
	private void updateLabel() {
        upperLabel = label.toUpperCase();

		textPaint.setTextSize(40.0f);
        float twidth = textPaint.measureText(upperLabel);
        float textSize = Math.min((outerRadius * 2 * 0.8f) / twidth * 40.0f, maxTextSize);

        textPaint.setTextSize(textSize);
        textBaseline = (textSize - textPaint.getFontMetrics().descent) / 2.0f;
	}

}

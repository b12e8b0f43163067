/*
 * Draws a card background from three cached nine-patches, keyed by the colors sampled at the top,
 * middle and bottom of a distant ancestor, and cross-fades between them. onLayout and refresh
 * sample the colors, build the keys and fill every cache. onDraw picks the checked, pressed,
 * expanded or normal set, and setTransition and setExpandingTransition set the paint alphas that
 * decide which layers show. The context must be both an ExtendedBackgroundActivity and a
 * MainActivity, or the constructor's casts fail.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.activity.ExtendedBackgroundActivity;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.util.ColorUtils;

public class CardBackgroundView extends View {

	private Paint fadeOutPaint = new Paint();
	private Paint fadeInPaint = new Paint();
	private Paint middlePaint = new Paint();
	private Paint expandedPaint = new Paint();
	private Rect bounds = new Rect();

	private CardBackgroundCache backgroundCache;

	private ColorLookup backgroundProvider;

	private int cardWidth;
	/**
	 * Set by the subclass from a resource; it is the bitmap height of every PatchKey, while the
	 * drawn size comes from bounds.
	 */
	int cardHeight;
	private int topY;
	private int middleY;
	private int parentHeight;
	private boolean checked;
	private boolean animating;
	private boolean expandable;
	private CardBackgroundCache.PatchKey topKey;
	private CardBackgroundCache.PatchKey middleKey;
	private CardBackgroundCache.PatchKey bottomKey;
	private CardBackgroundCache.GlowKey glowKey;
	private int bottomY;
	private float expandFraction;
	/**
	 * The last value given to setTransition, kept so that setExpandingTransition can work out the
	 * alphas again with the new expand fraction.
	 */
	private float transitionFraction;

	public CardBackgroundView(Context context) {
		this(context, null);
	}

	public CardBackgroundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewInjector.injectView(this);
		backgroundCache = ((ExtendedBackgroundActivity) getContext()).getCardBackgroundCache();
		backgroundProvider = ((MainActivity) getContext()).getSampler();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// The view must sit at least three levels deep, or this parent chain fails.
			parentHeight = ((View) getParent().getParent().getParent()).getHeight();
			updateOffsets();
			updateKeys(cardHeight);
			// The returned patches are thrown away; these calls only fill the caches ahead of
			// onDraw.
			if (expandable) {
				backgroundCache.getGlowPatch(glowKey);
			}
			backgroundCache.getNormalPatch(topKey);
			backgroundCache.getNormalPatch(middleKey);
			backgroundCache.getNormalPatch(bottomKey);

			// While animating, bounds follow setWidth and setHeight, so layout leaves them as they
			// are.
			if (!animating) {
				bounds.left = 0;
				bounds.top = 0;
				bounds.right = getWidth();
				bounds.bottom = getHeight();
			}
		}
	}

	public void setCardWidth(int width) {
		this.cardWidth = width;
	}

	/**
	 * An expandable card starts fully expanded with fraction 1, and a non-expandable card starts
	 * at 0.
	 */
	public void setExpandable(boolean expandable) {
		this.expandable = expandable;
		setExpandingTransition(expandable ? 1f : 0f);
	}

	public void setExpandingTransition(float transition) {
		expandFraction = transition;
		// For example, a transition of 0.5 gives an alpha of (int) 127.5 = 127.
		expandedPaint.setAlpha((int) (transition * 255));
		setTransition(transitionFraction);
	}

	public void setWidth(int width) {
		bounds.right = width;
		invalidate();
	}

	public void setHeight(int height) {
		bounds.bottom = height;
		invalidate();
	}

	public int getOverridenHeight() {
		return bounds.bottom;
	}

	public void refresh() {
		updateOffsets();
		updateKeys(cardHeight);
	}

	/**
	 * Samples at 0, half the parent height and the full parent height. parentHeight is 0 until the
	 * first changed layout, so before that all three samples read row 0.
	 */
	void updateOffsets() {
		topY = backgroundProvider.getIndexAtYAbove(0, 0);
		middleY = backgroundProvider.getIndexAtYAbove(parentHeight / 2, 0);
		bottomY = backgroundProvider.getIndexAtYAbove(parentHeight, 0);
	}

	private void updateKeys(int height) {
		topKey = backgroundCache.createPatchKey(height, topY);
		middleKey = backgroundCache.createPatchKey(height, middleY);
		bottomKey = backgroundCache.createPatchKey(height, bottomY);
		// The glow uses the brightest of the three sampled colors, together with the provider's
		// top sample.
		glowKey = backgroundCache.createGlowKey(ColorUtils.brightestColor(topY, middleY, bottomY), backgroundProvider.getTopSample());
		// Builds the patches for all three states plus the glow at once, so a later state change
		// finds them ready unless they have been evicted.
		backgroundCache.getNormalPatch(topKey);
		backgroundCache.getNormalPatch(middleKey);
		backgroundCache.getNormalPatch(bottomKey);
		backgroundCache.getCheckedPatch(topKey);
		backgroundCache.getCheckedPatch(middleKey);
		backgroundCache.getCheckedPatch(bottomKey);
		backgroundCache.getPressedPatch(topKey);
		backgroundCache.getPressedPatch(middleKey);
		backgroundCache.getPressedPatch(bottomKey);
		backgroundCache.getGlowPatch(glowKey);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		invalidate();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (checked) {
			drawChecked(canvas);
		} else if (isPressed()) {
			drawPressed(canvas);
		} else if (expandable) {
			drawExpanded(canvas);
		} else {
			drawNormal(canvas);
		}
	}

	private void drawNormal(Canvas canvas) {
		NinePatch fadeOutPatch = backgroundCache.getNormalPatch(topKey);
		NinePatch middlePatch = backgroundCache.getNormalPatch(middleKey);
		NinePatch fadeInPatch = backgroundCache.getNormalPatch(bottomKey);

		// A layer with zero alpha is skipped; once setTransition has run, at most two of the three
		// layers have alpha above zero.
		if (fadeOutPaint.getAlpha() != 0) fadeOutPatch.draw(canvas, bounds, fadeOutPaint);
		if (middlePaint.getAlpha() != 0) middlePatch.draw(canvas, bounds, middlePaint);
		if (fadeInPaint.getAlpha() != 0) fadeInPatch.draw(canvas, bounds, fadeInPaint);
	}

	private void drawChecked(Canvas canvas) {
		NinePatch fadeOutPatch = backgroundCache.getCheckedPatch(topKey);
		NinePatch middlePatch = backgroundCache.getCheckedPatch(middleKey);
		NinePatch fadeInPatch = backgroundCache.getCheckedPatch(bottomKey);

		if (fadeOutPaint.getAlpha() != 0) fadeOutPatch.draw(canvas, bounds, fadeOutPaint);
		if (middlePaint.getAlpha() != 0) middlePatch.draw(canvas, bounds, middlePaint);
		if (fadeInPaint.getAlpha() != 0) fadeInPatch.draw(canvas, bounds, fadeInPaint);
	}

	private void drawPressed(Canvas canvas) {
		NinePatch fadeOutPatch = backgroundCache.getPressedPatch(topKey);
		NinePatch middlePatch = backgroundCache.getPressedPatch(middleKey);
		NinePatch fadeInPatch = backgroundCache.getPressedPatch(bottomKey);

		if (fadeOutPaint.getAlpha() != 0) fadeOutPatch.draw(canvas, bounds, fadeOutPaint);
		if (middlePaint.getAlpha() != 0) middlePatch.draw(canvas, bounds, middlePaint);
		if (fadeInPaint.getAlpha() != 0) fadeInPatch.draw(canvas, bounds, fadeInPaint);
	}

	private void drawExpanded(Canvas canvas) {
		// Below full expansion the normal layers show under the glow, and their alphas already
		// include the factor 1 - expandFraction.
		if (expandFraction != 1) {
			drawNormal(canvas);
		}
		NinePatch glowPatch = backgroundCache.getGlowPatch(glowKey);
		glowPatch.draw(canvas, bounds, expandedPaint);
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	/**
	 * Transitions from 0 to 0.5 fade top into middle, and from 0.5 to 1 fade middle into bottom,
	 * all scaled by 1 - expandFraction. For example, 0.25 with expandFraction 0 gives t = 0.5, so
	 * top and middle both get (int) 127.5 = 127.
	 */
	public void setTransition(float transition) {
		float t;
		if (transition <= 0.5f) {
			t = 2f * transition;
			fadeOutPaint.setAlpha((int) (255 * (1f - t) * (1f - expandFraction)));
			middlePaint.setAlpha((int) (255 * (t) * (1f - expandFraction)));
			fadeInPaint.setAlpha(0);
		} else {
			t = 2f * (transition - 0.5f);
			fadeOutPaint.setAlpha(0);
			middlePaint.setAlpha((int) (255 * (1f - t) * (1f - expandFraction)));
			fadeInPaint.setAlpha((int) (255 * t * (1f - expandFraction)));
		}
		transitionFraction = transition;
		invalidate();
	}
}

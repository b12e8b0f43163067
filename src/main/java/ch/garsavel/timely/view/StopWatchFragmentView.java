/*
 * Lays out and drives the stopwatch screen: a clock view, a title, a scrolling lap list, a
 * start/stop button centred on the clock and an action button below it. onLayout picks a portrait
 * or two-pane arrangement from twoPaneStopwatch. Both arrangements record how far the content may
 * move up (clockTopLimit) and how much room the list has (clockBottomLimit). Once the laps fill
 * that room, the clock offset grows and the content moves up, at once or by an animator timed to
 * the lap list's LayoutTransition. Touches inside the clock circle press and release the
 * start/stop button, and the control colours are sampled from a ColorLookup.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ContrastColors;

import javax.inject.Inject;

public class StopWatchFragmentView extends InjectableViewGroup implements LayoutTransition.TransitionListener, ItemCheckListener {
	/**
	 * Injected by the adapter; registering and unregistering on attach and detach need it to be
	 * set before the view is attached.
	 */
	@Inject BackgroundThemeChangeRegistry backgroundThemeChangeRegistry;

	protected TextView title;
	StopWatchClockView clockView;
	ScrollView scrollView;
	LapListView lapList;
	StartStopImageButton startStopButton;
	ImageButton actionButton;

	/**
	 * Current upward shift in pixels, from 0 up to clockTopLimit. setClockOffset writes it on each
	 * animation frame, and applyClockOffset and getStopwatchCenter read it.
	 */
	private int clockOffset = 0;

	/**
	 * Both limits are recomputed on each layout pass: clockTopLimit is the largest offset allowed,
	 * and clockBottomLimit is the list height before any offset.
	 */
	private int clockTopLimit;
	private int clockBottomLimit;
	private Runnable clickHandler;
	boolean twoPaneStopwatch;
	boolean twoPane;
	protected int paddingTop;
	protected int timerTitleSize;
	protected int paddingBottom;
	int tabBarHeight;
	int listPaddingTop;
	protected int listPaddingBottom;
	/**
	 * Offset that was last applied, so applyClockOffset moves the action button only by the
	 * change.
	 */
	private int previousClockOffset;
	/**
	 * Pending or running offset animation; it is null when there is none, and its end listener
	 * resets it.
	 */
	private ObjectAnimator clockAnimator = null;
	private ColorLookup colorSampler;
	/**
	 * Fractions are read with base 1, so a resource of 20% yields 0.2.
	 */
	private final float titleFraction = getResources().getFraction(R.dimen.timer_stopwatch_title_fraction, 1, 1);
	private final float buttonsFactor = getResources().getFraction(R.dimen.timer_stopwatch_buttons_factor, 1, 1);

	//Constructors/////////////////////////////////////////////////////////////////////////////////////
	public StopWatchFragmentView(Context context) {
		this(context, null);
	}

	public StopWatchFragmentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StopWatchFragmentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	//Lifecycle callbacks///////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		backgroundThemeChangeRegistry.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		backgroundThemeChangeRegistry.unregister(this);
	}


	public void setOnDirtyListener(Runnable dirtyCallback) {
		startStopButton.setOnReleaseListener(dirtyCallback);
	}

	/**
		 * Measure the view and its content to determine the measured width and the
		 * measured height. This method is invoked by {@link #measure(int, int)} and
		 * should be overridden by subclasses to provide accurate and efficient
		 * measurement of their contents.
		 * <p/>
		 * <p/>
		 * <strong>CONTRACT:</strong> When overriding this method, you
		 * <em>must</em> call {@link #setMeasuredDimension(int, int)} to store the
		 * measured width and height of this view. Failure to do so will trigger an
		 * <code>IllegalStateException</code>, thrown by
		 * {@link #measure(int, int)}. Calling the superclass'
		 * {@link #onMeasure(int, int)} is a valid use.
		 * <p/>
		 * <p/>
		 * The base class implementation of measure defaults to the background size,
		 * unless a larger size is allowed by the MeasureSpec. Subclasses should
		 * override
		 * {@link #onMeasure(int, int)} to provide better measurements of their
		 * content.
		 * <p/>
		 * <p/>
		 * If this method is overridden, it is the subclass's responsibility to make
		 * sure the measured height and width are at least the view's minimum height
		 * and width ({@link #getSuggestedMinimumHeight()} and
		 * {@link #getSuggestedMinimumWidth()}).
		 *
		 * @param widthMeasureSpec  horizontal space requirements as imposed by the parent.
		 *                          The requirements are encoded with
		 *                          {@link View.MeasureSpec}.
		 * @param heightMeasureSpec vertical space requirements as imposed by the parent.
		 *                          The requirements are encoded with
		 *                          {@link View.MeasureSpec}.
		 * @see #getMeasuredWidth()
		 * @see #getMeasuredHeight()
		 * @see #setMeasuredDimension(int, int)
		 * @see #getSuggestedMinimumHeight()
		 * @see #getSuggestedMinimumWidth()
		 * @see android.view.View.MeasureSpec#getMode(int)
		 * @see android.view.View.MeasureSpec#getSize(int)
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children get UNSPECIFIED specs, so each reports its natural size for onLayout to use,
		// while this view takes exactly the size the parent offers.
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The clock area spans the height between the top and bottom paddings.
		final int top = paddingTop;
		final int bottom = getHeight() - paddingBottom;
		final int clockHeight = bottom - top;

		if(twoPaneStopwatch) {
			layoutTwoPane(clockHeight, top, bottom);
		} else {
			layoutPortrait(clockHeight, top, bottom);
		}

		final int radius = clockView.getRadius();
		final int buttonY = clockView.getCenter().y + clockView.getTop();
		final int buttonX = clockView.getCenter().x;
		// Distance below the clock centre for the action button, r*sqrt(f*f - 1). For example,
		// radius 100 and factor 1.25 give sqrt(15625 - 10000) = 75, and a factor of 1 gives 0.
		final int arrowOffset = (int) Math.sqrt(buttonsFactor * radius * radius * buttonsFactor - radius * radius);
		final int buttonsY = buttonY + arrowOffset;

		//Start/Stop
		final int startStopWidth = startStopButton.getMeasuredWidth();
		final int startStopHeight = startStopButton.getMeasuredHeight();

		final int startStopHalfWidth = startStopWidth / 2;
		final int startStopHalfHeight = startStopHeight / 2;
		// The start/stop button is centred on the clock centre, using its measured size.
		final int startStopLeft = buttonX - startStopHalfWidth;
		final int startStopTop = buttonY - startStopHalfHeight;
		final int startStopRight = buttonX + startStopHalfWidth;
		final int startStopBottom = buttonY + startStopHalfHeight;
		startStopButton.layout(startStopLeft, startStopTop, startStopRight, startStopBottom);

		//Action button
		final int actionRight = buttonX + radius;
		final int actionLeft = actionRight - actionButton.getMeasuredWidth();
		final int actionTop = buttonsY - actionButton.getMeasuredHeight() / 2;
		final int actionBottom = buttonsY + actionButton.getMeasuredHeight() / 2;
		actionButton.layout(actionLeft, actionTop, actionRight, actionBottom);

	// Inner padding is set on the list in a posted runnable, so it runs after this layout pass
	// rather than during it.
	postInnerPadding();

		// Radius and sampled colours depend on the clock's laid-out position, so they are
		// refreshed only when this view's bounds changed.
		if (changed) {
			startStopButton.setRadius(clockView.getRadius());
			updateColors();
		}
	}

	private void layoutPortrait(int clockHeight, int top, int bottom) {
		// The clock starts titleFraction of the clock area below the top. For example, height 1000
		// and fraction 0.2 put it 200 px down, and the title goes in that gap.
		final int clockTop = (int) (clockHeight * titleFraction);
		clockView.layout(0, top + clockTop, getWidth(), bottom);

		final int centerY = clockView.getCenter().y + clockView.getTop();
		// Height between the top padding and the top of the clock's outer circle; the title is
		// centred vertically in it.
		final int timerAreaHeight = centerY - clockView.getOuterRadius() - top;
		final int textLeft = getWidth() / 2 - title.getMeasuredWidth() / 2;
		final int textTop = top + timerAreaHeight / 2 - title.getMeasuredHeight() / 2;
		title.layout(textLeft, textTop, textLeft + title.getMeasuredWidth(), textTop + title.getMeasuredHeight());

		// The content may move up by at most the space above the outer circle, so the circle never
		// rises past the top padding.
		clockTopLimit = centerY - clockView.getOuterRadius() - top;
		// Room below the clock circle for the list, after listPaddingTop.
		clockBottomLimit = getHeight() - centerY - clockView.getRadius() - listPaddingTop;

		//Layout scrollView
		final int scrollViewLeft = getWidth() / 2 - scrollView.getMeasuredWidth() / 2;
		final int scrollViewRight = getWidth() / 2 + scrollView.getMeasuredWidth() / 2;
		final int scrollViewTop = centerY + clockView.getRadius() + listPaddingTop;
		// The list is made taller by the current overflow, so it still reaches the bottom once the
		// content moves up by that amount.
		final int scrollViewBottom = scrollViewTop + clockBottomLimit + computeClockOffset(clockTopLimit, clockBottomLimit - listPaddingBottom);

		scrollView.layout(scrollViewLeft, scrollViewTop, scrollViewRight, scrollViewBottom);
	}

	private void layoutTwoPane(int clockHeight, int top, int bottom) {
		// The clock takes the left two thirds of the width, starting at half the top padding.
		clockView.layout(0, top / 2, getWidth() / 3 * 2, bottom);

		// Holds the x of the clock circle's right edge (centre x plus radius); the title and list
		// are centred in the width to the right of it.
		final int clockSizeCenterY = clockView.getCenter().x + clockView.getRadius();
		final int textLeft = clockSizeCenterY + (getWidth() - clockSizeCenterY) / 2 - title.getMeasuredWidth() / 2;
		// The title is centred vertically on the clock centre.
		final int textTop = clockView.getTop() + clockView.getCenter().y - title.getMeasuredHeight() / 2;
		title.layout(textLeft, textTop, textLeft + title.getMeasuredWidth(), textTop + title.getMeasuredHeight());

		// In this layout only the title and list move, so both limits are measured from the
		// title's bottom.
		clockTopLimit = title.getBottom() + listPaddingTop - top;
		clockBottomLimit = getHeight() - title.getBottom() - listPaddingTop;

		//Layout scrollView
		final int scrollViewLeft = clockSizeCenterY + (getWidth() - clockSizeCenterY) / 2 - scrollView.getMeasuredWidth() / 2;
		final int scrollViewRight = clockSizeCenterY + (getWidth() - clockSizeCenterY) / 2 + scrollView.getMeasuredWidth() / 2;
		final int scrollViewTop = title.getBottom() + listPaddingTop;
		// Same rule as in portrait: the list is lengthened by the offset the current laps need.
		final int scrollViewBottom = scrollViewTop + clockBottomLimit + computeClockOffset(clockTopLimit, clockBottomLimit - listPaddingBottom);

		scrollView.layout(scrollViewLeft, scrollViewTop, scrollViewRight, scrollViewBottom);
	}

	public void fadeOutClock(final Runnable onEnd) {
		// Fades the lap list out over 500 ms, starting from its current alpha.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(scrollView, "alpha", scrollView.getAlpha(), 0f);
		alphaAnimator.setDuration(500);
		alphaAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Alpha is restored to 1 before onEnd runs, so the list ends up opaque once the
				// fade is over.
				scrollView.setAlpha(1);
				onEnd.run();
			}
		});
		alphaAnimator.start();
	}

	private int getNewClockOffset() {
		// The target is recomputed from the limits of the last layout pass; before the first
		// layout both limits are 0, which gives an offset of 0.
		return computeClockOffset(clockTopLimit, clockBottomLimit - listPaddingBottom);
	}

	public void updateClockOffset() {
		scrollClockOffset(true);
	}

	/**
	 * Moves the content to the offset the current lap count needs, either animated or at once,
	 * then redraws.
	 */
	public void scrollClockOffset(boolean animate) {
		if (animate) {
			setClockOffsetAnimated(getNewClockOffset());
		} else {
			setClockOffsetDirect(getNewClockOffset());
		}
		invalidate();
	}

	protected void registerTransitionListener() {
		// Lets startTransition start a pending clock animation together with the list's change
		// animations; nothing is registered if the list has no LayoutTransition.
		LayoutTransition lt = lapList.getLayoutTransition();
		if (lt != null) {
			lt.addTransitionListener(this);
		}
	}

	/**
	 * Clock centre in the coordinates that onTouchEvent receives.
	 */
	private Point getStopwatchCenter() {
		Point center = new Point();
		center.x = clockView.getCenter().x + clockView.getLeft();
		if(twoPaneStopwatch) {
			center.y = clockView.getCenter().y + clockView.getTop();
		} else {
			// In portrait the whole content is scrolled by clockOffset, so the drawn centre sits
			// clockOffset higher than the laid-out one.
			center.y = clockView.getCenter().y - clockOffset + clockView.getTop();
		}
		return center;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Point center = getStopwatchCenter();

		float differenceX = center.x - event.getX();
		float differenceY = center.y - event.getY();
		// The squared distance is compared with the squared radius, which avoids a square root.
		// For example, a touch 60 px right of and 80 px above the centre is 100 px away, and with
		// radius 100 that is a miss because the test is strict.
		float squaredDifferenceSum = differenceX * differenceX + differenceY * differenceY;

		float circleRadius = clockView.getRadius();
		float squaredRadius = circleRadius * circleRadius;
		int action = event.getAction();

		// Only touches inside the clock circle press the button, or release it and click; a cancel
		// anywhere releases it with true.
		if (squaredDifferenceSum < squaredRadius) {
			if (action == MotionEvent.ACTION_UP) {
				setStartStopPressed(false);
				if (clickHandler != null) {
					clickHandler.run();
				}
			} else if (action == MotionEvent.ACTION_DOWN) {
				pressStartStop();
			}
		}
		if (action == MotionEvent.ACTION_CANCEL) {
			setStartStopPressed(true);
		}

		// Returning true keeps this view receiving the rest of each gesture, including ACTION_UP
		// and ACTION_CANCEL.
		return true;
	}


	public void setClickHandler(Runnable handler) {
		clickHandler = handler;
	}

	public boolean isStartStopRunning() {
		return startStopButton.isPendingPress();
	}

	private void pressStartStop() {
		startStopButton.press();
	}

	private void setStartStopPressed(boolean released) {
		startStopButton.release(released);
	}

	private void postInnerPadding() {
		post(new Runnable() {
			@Override
			public void run() {
				// No bottom padding gives no inner padding; otherwise the list gets both bottom
				// paddings added together, e.g. 48 + 16 = 64.
				int padding = paddingBottom == 0 ? 0 : paddingBottom + listPaddingBottom;
				lapList.setInnerPadding(padding);
			}
		});
	}

	private int computeClockOffset(int topMargin, int bottomMargin) {
		// Overflow is how far the lap rows exceed the list room, clamped to 0..topMargin. For
		// example, 10 rows of 80 px against 600 px give 200, which is capped to 150 when topMargin
		// is 150; an empty list gives 0.
		int overflow = lapList.getItemCount() * lapList.getItemHeight() - bottomMargin;
		if(overflow < 0) {
			overflow = 0;
		}
		return overflow < topMargin ? overflow : topMargin;
	}

	private void animateTitleAlpha(int offset) {
		// Fades the title out while the content is shifted up and back in at offset 0; the alpha
		// checks avoid restarting a fade that has already finished.
		if (offset > 0) {
			if(title.getAlpha() != 0) {
				title.animate().alpha(0f).setDuration(400);
			}
		} else {
			if(title.getAlpha() == 0) {
				title.animate().alpha(1f).setDuration(400);
			}
		}
	}

	private void applyClockOffset() {
		if(!twoPaneStopwatch) {
			// Scrolling moves every child up, the action button included, so the button is moved
			// down by the same change to keep it in place on screen.
			this.setScrollY(clockOffset);
			actionButton.setY(actionButton.getY() - previousClockOffset + clockOffset);
		} else {
			// In two-pane mode the clock stays put and only the title and the list move up.
			title.setTranslationY(-clockOffset);
			scrollView.setTranslationY(-clockOffset);
		}

		previousClockOffset = clockOffset;
	}

	/**
	 * Property setter that the ObjectAnimator in setClockOffsetAnimated finds through the name
	 * "clockOffset". It only stores the value, and the update listener applies it.
	 */
	public void setClockOffset(int y) {
		clockOffset = y;
	}

	private void setClockOffsetDirect(int y) {
		// The previous offset is captured before it is overwritten, so applyClockOffset moves the
		// action button by the difference.
		previousClockOffset = clockOffset;
		clockOffset = y;
		applyClockOffset();

		animateTitleAlpha(clockOffset);
	}

	private void setClockOffsetAnimated(int y) {
		if (clockAnimator != null) {
			// Cancelling fires the end listener, which clears the field before it is replaced
			// below.
			clockAnimator.cancel();
		}

		// The title fade follows the target offset rather than the animated value, so it starts
		// right away.
		animateTitleAlpha(y);

		previousClockOffset = clockOffset;
		// On each frame the animator calls setClockOffset, and the update listener below then
		// applies the new value.
		clockAnimator = ObjectAnimator.ofInt(this, "clockOffset", clockOffset, y);
		clockAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				applyClockOffset();
			}
		});

		clockAnimator.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animator) {
				clockAnimator = null;
			}
		});

		LayoutTransition lt = lapList.getLayoutTransition();
		// With a LayoutTransition, the animator copies the CHANGE_APPEARING timing and is left
		// unstarted, and startTransition starts it when the list's change animation begins.
		// Without one, it runs at once for 200 ms.
		if (lt != null) {
			clockAnimator.setDuration(lt.getDuration(LayoutTransition.CHANGE_APPEARING));
			clockAnimator.setInterpolator(lt.getInterpolator(LayoutTransition.CHANGE_APPEARING));
			clockAnimator.setStartDelay(lt.getStartDelay(LayoutTransition.CHANGE_APPEARING));
		} else {
			clockAnimator.setDuration(200);
			clockAnimator.start();
		}
	}

	public void showStopwatchMenu() {
		Point center = getStopwatchCenter();
		// Passes the clock centre, in touch coordinates, on to MainActivity as a touch point.
		PointF point = new PointF(center.x, center.y);
		((MainActivity) getContext()).sendTouchEvent(point, 2, true);
	}

	private int sampleTextColor(Point point, ContrastColors.ColorPreset preset) {
		// The colour comes from ContrastColors, combining the lookup's top sample with the sample
		// at the given point.
		int sample = colorSampler.getIndexAt(point.x, point.y, 2);
		return ContrastColors.computeBackgroundArgb(colorSampler.getTopSample(), sample, preset);
	}

	public void setColorSampler(ColorLookup colorSampler) {
		this.colorSampler = colorSampler;
	}

	private void updateColors() {
		// The clock centre is shifted by the parent's left edge in two-pane mode and by the
		// clock's top before sampling.
		Point globalPoint = new Point(clockView.getCenter());
		globalPoint.x += getParentLeft();
		globalPoint.y += clockView.getTop();

		// The start/stop tint is sampled at the clock centre, and the button also receives the
		// sampler itself.
		startStopButton.setColorFilter(sampleTextColor(globalPoint, ContrastColors.ColorPreset.SATURATED_TEXT));
		startStopButton.applySampler(colorSampler);

		Point actionPoint = new Point((int)actionButton.getX() + getLeft() + getParentLeft(), (int)actionButton.getY());
		actionButton.setColorFilter(sampleTextColor(actionPoint, ContrastColors.ColorPreset.ACTION_BUTTON));

		Point titlePoint = new Point((int) title.getX() + getParentLeft(), (int) title.getY());
		title.setTextColor(sampleTextColor(titlePoint, ContrastColors.ColorPreset.TEXT_LOW));

		invalidate();
	}

	private int getParentLeft() {
		// In two-pane mode sample x positions are shifted by the parent's left edge; otherwise
		// they are not shifted.
		return twoPane ? ((View) getParent()).getLeft() : 0;
	}

	@Override
	public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
		// A pending animator starts with the list's CHANGE_APPEARING animation, or with
		// CHANGE_DISAPPEARING if it has not started yet; the field is null when nothing is
		// pending.
		if (i == LayoutTransition.CHANGE_APPEARING && clockAnimator != null) {
			clockAnimator.start();
		}
		if (i == LayoutTransition.CHANGE_DISAPPEARING && clockAnimator != null && !clockAnimator.isStarted()) {
			clockAnimator.start();
		}
	}

	@Override
	public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {

	}

	@Override
	public void onItemChecked(int itemId, boolean checked) {
		// Only item id 2 triggers a colour refresh.
		if (itemId == 2) {
			updateColors();
		}
	}
}

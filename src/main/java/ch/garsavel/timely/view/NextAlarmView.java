/*
 * Text view that shows the time of the next alarm next to an icon, colored to contrast with the
 * background behind it. The constructor loads the next alarm and registers with the registry.
 * setAlarm formats the time and fades the view in or out when an alarm appears or goes away.
 * Colors come from the sampler, which must be set before updateColors runs. In single-pane mode
 * one color is picked for the view's center height; in two-pane mode color ramps are built across
 * page offsets 0 to 2, and onPageScrolled reads them as pages scroll.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.AlarmUtils;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class NextAlarmView extends GeoSansLightTextView implements ItemCheckListener {
	@Inject
	BackgroundThemeChangeRegistry registry;

	private int lastTop = 0;
	private int centerY;
	private int[] rootLocation = new int[2];
	private int[] viewLocation = new int[2];
	/**
	 * Page position plus the fraction scrolled within it, starting at the clock page.
	 */
	private float offset = ClockView.defaultPosition;
	private ColorLookup sampler;
	private ColorStyle colorState = new ColorStyle();
	private ColorRamp textAnimator;
	private ColorRamp iconAnimator;
	/**
	 * Becomes true once the ramps exist, so onPageScrolled never reads them before startAnimations
	 * has run.
	 */
	private boolean colorsReady;
	/**
	 * Tracks whether an alarm is currently shown, so setAlarm animates only when that state
	 * changes.
	 */
	private boolean hasAlarm;
	boolean twoPane;


	public NextAlarmView(Context context) {
		this(context, null);
	}

	public NextAlarmView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public NextAlarmView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DateTime alarm = AlarmUtils.loadNextAlarm(context);
		// Set before setAlarm so the initial state is shown directly, without a fade in either
		// direction.
		hasAlarm = alarm != null;
		setAlarm(alarm);
		registry.register(this);
		animate().setDuration(400)
				.setInterpolator(new DecelerateInterpolator());
	}

	public void setSampler(ColorLookup sampler) {
		this.sampler = sampler;
	}

	void tintIcon() {
		// mutate gives the icon its own drawable state, so the color filter applied later does not
		// spread to other users of the same resource.
		getCompoundDrawables()[0].mutate();
	}

	public void setAlarm(DateTime alarm) {
		if (alarm != null) {

			setVisibility(View.VISIBLE);

			String eraPrefix = "";
			// An alarm that is not on today's date gets the weekday pattern "E " in front, for
			// example "Tue 07:30" in 24-hour mode.
			if (!isSameZone(alarm))
				eraPrefix += "E ";

			String twelveHourFormat = eraPrefix + "h:mm aa";
			String twentyFourHourFormat = eraPrefix + "kk:mm";
			setText((String) DateFormat.format(DateFormat.is24HourFormat(getContext()) ? twentyFourHourFormat : twelveHourFormat, alarm.getMillis()));

			if (!hasAlarm) {
				// An alarm that appears after none starts transparent and then fades in.
				setAlpha(0f);
				fadeIn();
			}
			hasAlarm = true;
		}
		else {
			if (hasAlarm) {
				// The view is hidden only when the fade-out ends, so it stays visible while
				// fading.
				Animator.AnimatorListener listener = new AnimatorListenerAdapter(){
					@Override
					public void onAnimationEnd(Animator animation){
						setVisibility(INVISIBLE);
					}
				};
				fadeOut(listener);
			}
			else {
				// There was no alarm before and there is none now, so the view is hidden without
				// animation.
				setVisibility(INVISIBLE);
			}
			hasAlarm = false;
		}

	}

	/**
	 * Whether the alarm falls on the current date in the current time zone.
	 */
	private boolean isSameZone(DateTime alarm) {
		DateTime today = DateTime.now();
		DateTime alarmDate = alarm.withZone(today.getZone());
		return today.toLocalDate().equals(alarmDate.toLocalDate());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Colors depend on vertical position, so they are recomputed only when the top edge has
		// moved. lastTop starts at 0, so a first layout at top 0 does not recompute.
		if (changed && lastTop != top) {
			updateColors();
			lastTop = top;
		}
	}

	private void getViewCoordinates() {
		getRootView().getLocationOnScreen(rootLocation);
		getLocationOnScreen(viewLocation);
		// Subtracting the root's position gives coordinates relative to the root view rather than
		// to the screen.
		viewLocation[0] -= rootLocation[0];
		viewLocation[1] -= rootLocation[1];
	}

	/**
	 * Updates the color in the place where this view is attached to the window.
	 */
	void updateColors() {
		getViewCoordinates();
		// Kept in a field so the ramp color sources built in startAnimations can read it.
		centerY = viewLocation[1] + getHeight() / 2;
		if (!twoPane) {
			// Single-pane mode uses sample 1 both for the index and for the colors.
			int index = sampler.getIndexAtYAbove(centerY, 1);
			setColors(iconColor(index, 1), textColor(index, 1));
		}
		else {
			startAnimations();
		}
	}

	private void setColors(int iconColor, int textColor) {
		setTextColor(textColor);
		getCompoundDrawables()[0].setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Maps a ramp time in milliseconds to a sample number: 0 gives 0, exactly 1000 gives 1, and
	 * anything else gives 2 (both 2000 and 500 give 2).
	 */
	private int quantize(int time) {
		if (time == 0)
			return 0;
		else if (time == 1000)
			return 1;
		else
			return 2;
	}

	private int textColor(int index, int time) {
		return ContrastColors.computeBackgroundArgb(sampler.getSampleAt(time), index,
				ContrastColors.ColorPreset.TEXT_ULTRA_BRIGHT);
	}

	private int iconColor(int index, int time) {
		return ContrastColors.computeBackgroundArgb(sampler.getSampleAt(time), index,
				ContrastColors.ColorPreset.NEXT_ALARM_ICON);
	}

	/**
	 * Builds the text and icon color ramps over the page offset range and applies the current colors.
	 */
	void startAnimations() {
		// Both ramps span times 0 to 2000 with 3 points, matching the offset-times-1000 lookup in
		// computeValue. The text source samples at time / 1000, which equals the quantized value
		// at 0, 1000 and 2000.
		textAnimator = ColorRamp.build(0, 2000, 3, new ColorRamp.ColorSource() {
			@Override
			public ColorStyle colorAt(int time) {
				int time2 = quantize(time);
				int index = sampler.getIndexAtYAbove(centerY, time2);
				int color = textColor(index, time / 1000);

				ColorStyle colorStyle = new ColorStyle();
				colorStyle.color = color;
				return colorStyle;
			}
		});
		iconAnimator = ColorRamp.build(0, 2000, 3, new ColorRamp.ColorSource() {
			@Override
			public ColorStyle colorAt(int time) {
				int time2 = quantize(time);
				int index = sampler.getIndexAtYAbove(centerY, time2);
				int color = iconColor(index, time2);

				ColorStyle colorStyle = new ColorStyle();
				colorStyle.color = color;
				return colorStyle;
			}
		});
		applyColors();
		// From here on, onPageScrolled may apply colors from the ramps.
		colorsReady = true;
	}

	void applyColors() {
		int textColor = computeValue(textAnimator);
		int iconColor = computeValue(iconAnimator);
		setColors(iconColor, textColor);
		invalidate();
	}

	private int computeValue(ColorRamp animator) {
		// offset * 1000 converts the page offset into ramp time; for example, position 1 scrolled
		// 0.25 reads time 1250. setColorAt writes into the shared colorState, and its color is
		// read straight after, before the next ramp overwrites it.
		animator.setColorAt((int) (offset * 1000), colorState);
		return colorState.color;
	}

	@Override
	public void onItemChecked(int position, boolean isChecked) {
		// In two-pane mode any checked item refreshes the colors; otherwise only the clock's
		// default position does.
		if (twoPane || position == ClockView.defaultPosition) {
			updateColors();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters so the registry stops notifying this view once it is detached.
		registry.unregister(this);
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		offset = position + positionOffset;
		// Only two-pane mode follows scrolling, and only after the ramps exist.
		if (colorsReady && twoPane)
			applyColors();
	}

	public void fadeOut(final Animator.AnimatorListener listener) {
		// Fades run only on a visible view; an invisible one keeps its alpha and never gets the
		// listener.
		if (getVisibility() == View.VISIBLE)
			animate().alpha(0).setListener(listener);
	}

	public void fadeIn() {
		// Clearing the listener stops a fade-out's hide listener, still set on the shared
		// animator, from firing when this fade-in ends.
		if (getVisibility() == View.VISIBLE)
			animate().alpha(1).setListener(null);
	}
}

/*
 * Shows one lap as a row: a numbered label, then hour, minute and second fields, each with a tag
 * view. The constructor injects fontUtil, and bindLap turns the lap time into zero-padded text,
 * hides the hour and minute parts that are zero, and applies the colour styles. getLeftPartWidth
 * and getRightPartWidth measure the label and the visible time parts at their natural size. The
 * text views and lapLabel are assigned by a subclass, so they must be set before any of these
 * methods run.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.time.Lap;
import ch.garsavel.timely.time.TimeUtils;
import ch.garsavel.timely.util.FontUtil;

import javax.inject.Inject;

public class StopWatchLapView extends RelativeLayout {
	TextView lapNumberView;

	TextView lapTimeHourTagView;
	TextView lapTimeHourView;

	TextView lapTimeMinuteTagView;
	TextView lapTimeMinuteView;

	TextView lapTimeSecondTagView;
	TextView lapTimeSecondView;

	@Inject protected FontUtil fontUtil;

	protected String lapLabel;

	public StopWatchLapView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Runs in the constructor, ahead of onFinishInflate, where the subclass calls applyFont,
		// which reads fontUtil.
		ViewInjector.injectView(this);
	}

	public StopWatchLapView(Context context) {
		this(context, null);
	}

	public void applyTheme(ColorStyle textLabelColor, ColorStyle textColor) {
		textColor.applyToText(lapTimeHourView);
		textColor.applyToText(lapTimeMinuteView);
		textColor.applyToText(lapTimeSecondView);

		textLabelColor.applyToText(lapNumberView);
		textLabelColor.applyToText(lapTimeHourTagView);
		textLabelColor.applyToText(lapTimeMinuteTagView);
		textLabelColor.applyToText(lapTimeSecondTagView);
	}

	public void applyFont() {
		// A single typeface, looked up from the label plus the three tag texts, is set on all
		// seven text views.
		Typeface typeface = fontUtil.getTypeface(lapLabel + lapTimeHourTagView.getText() + lapTimeMinuteTagView.getText() + lapTimeSecondTagView.getText());

		lapNumberView.setTypeface(typeface);
		lapTimeHourTagView.setTypeface(typeface);
		lapTimeMinuteTagView.setTypeface(typeface);
		lapTimeSecondTagView.setTypeface(typeface);

		lapTimeHourView.setTypeface(typeface);
		lapTimeMinuteView.setTypeface(typeface);
		lapTimeSecondView.setTypeface(typeface);
	}

	public void bindLap(Lap lap, ColorStyle textLabelColor, ColorStyle textColor) {
		TimeUtils.Breakdown optBreakdown = new TimeUtils.Breakdown();
		TimeUtils.Breakdown reqBreakdown = new TimeUtils.Breakdown();
		TimeUtils.splitDuration(lap.lapTime, optBreakdown);
		TimeUtils.splitDuration(lap.totalTime, reqBreakdown);

		// The index is zero-based, so index 0 reads as the label followed by " 1:".
		lapNumberView.setText(lapLabel + " " + (lap.index + 1) + ":");

		setOptionalText(optBreakdown);

		applyTheme(textLabelColor, textColor);
	}

	private void setOptionalText(TimeUtils.Breakdown optBreakdown) {
		lapTimeHourView.setText(String.format("%02d", optBreakdown.hours));
		lapTimeMinuteView.setText(String.format("%02d", optBreakdown.minutes));
		// Seconds include milliseconds, e.g. 5 s 250 ms shows as 05.250.
		lapTimeSecondView.setText(String.format("%02d.%03d", optBreakdown.seconds, optBreakdown.millis));

		// Hour and minute parts start hidden; INVISIBLE keeps their layout space, unlike GONE.
		lapTimeHourView.setVisibility(INVISIBLE);
		lapTimeMinuteView.setVisibility(INVISIBLE);
		lapTimeHourTagView.setVisibility(INVISIBLE);
		lapTimeMinuteTagView.setVisibility(INVISIBLE);

		//If there are minutes or hours
		if (optBreakdown.minutes > 0 || optBreakdown.hours > 0) {
			//If there are hours
			if (optBreakdown.hours > 0) {
				// Any hours also show the minutes, so 1 h 0 min 5 s reads 01, 00 and 05.000.
				// Minutes alone show minutes and seconds, and under a minute only the seconds
				// show.
				lapTimeHourView.setVisibility(VISIBLE);
				lapTimeHourTagView.setVisibility(VISIBLE);
				lapTimeMinuteView.setVisibility(VISIBLE);
				lapTimeMinuteTagView.setVisibility(VISIBLE);
			}
			//If there are minutes, no hours
			else {
				lapTimeMinuteView.setVisibility(VISIBLE);
				lapTimeMinuteTagView.setVisibility(VISIBLE);
			}
		}
	}

	public int getRightPartWidth() {
		// A spec of 0 is UNSPECIFIED with size 0, so each view reports its natural width.
		lapTimeSecondView.measure(0, 0);
		lapTimeSecondTagView.measure(0, 0);
		int width = lapTimeSecondView.getMeasuredWidth() + lapTimeSecondTagView.getMeasuredWidth();

		// Only visible parts are added, matching what setOptionalText showed.
		if (lapTimeMinuteView.getVisibility() == VISIBLE) {
			lapTimeMinuteView.measure(0, 0);
			lapTimeMinuteTagView.measure(0, 0);
			width += lapTimeMinuteView.getMeasuredWidth() + lapTimeMinuteTagView.getMeasuredWidth();
		}

		if (lapTimeHourView.getVisibility() == VISIBLE) {
			lapTimeHourView.measure(0, 0);
			lapTimeHourTagView.measure(0, 0);

			width += lapTimeHourView.getMeasuredWidth() + lapTimeHourTagView.getMeasuredWidth();
		}

		return width;
	}

	public int getLeftPartWidth() {
		lapNumberView.measure(0, 0);
		return lapNumberView.getMeasuredWidth();
	}

	@Override
	public boolean hasOverlappingRendering() {
		// False tells the framework it can apply alpha to the children directly, without an
		// offscreen layer.
		return false;
	}
}

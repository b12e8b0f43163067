/*
 * Scrolling credits whose six labels are recoloured against the sampled background as they move.
 * After the label fields are set, resolveBackground registers this view as its own scroll listener
 * and splits the labels alternately into bright and dim lists. On a draw after layout, run()
 * builds one ColorRamp per list over the view's height, then colours each visible label from the
 * ramp at its current centre. Each scroll recolours the labels from the existing ramps.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.api.client.util.Lists;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorRamp.ColorSource;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.theme2.ContrastColors.ColorPreset;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.DeferredCallback;

import java.util.List;

public class CreditsView extends ObservableScrollView implements Callback, ViewBoundsListener {
	private ColorLookup sampler;
	private ColorRamp brightRamp;
	private ColorRamp dimRamp;
	private List<TextView> brightLabels = Lists.newArrayList();
	private List<TextView> dimLabels = Lists.newArrayList();
	private ColorStyle tint = new ColorStyle();
	
	TextView label1;
	TextView label2;
	TextView label3;
	TextView label4;
	TextView label5;
	TextView label6;
	
	private DeferredCallback drawHook = new DeferredCallback(this);

	public CreditsView(Context context) {
		super(context);
	}
	
	public CreditsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CreditsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	void resolveBackground() {
		setOnScrollListener(this);
		
		// Odd-numbered labels go to the bright list and even ones to the dim list; calling this
		// twice would add every label twice.
		brightLabels.add(label1);
		dimLabels.add(label2);		
		brightLabels.add(label3);		
		dimLabels.add(label4);
		brightLabels.add(label5);		
		dimLabels.add(label6);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		drawHook.requestRun(changed);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawHook.runIfPending();
		super.dispatchDraw(canvas);
	}
	
	public void setSampler(ColorLookup sampler) {
		this.sampler = sampler;
	}
	
	private void sampleTopColor() {
		if (sampler == null) return;
		
		final ColorLookup.Rgb top = sampler.getTopSample();
		
		// Both ramps span 0 to the current height with a count of 9 and share the same top sample,
		// and they are rebuilt only when run() fires.
		brightRamp = ColorRamp.build(0, getHeight(), 9, new ColorSource() {
			@Override
			public ColorStyle colorAt(int y) {
				final int sampleIndex = sampler.getIndexAtY(y);
				return ContrastColors.computeBackgroundColor(top, sampleIndex, ColorPreset.TEXT_BRIGHT_SATURATED);
			}
		});
		dimRamp = ColorRamp.build(0, getHeight(), 9, new ColorSource() {
			@Override
			public ColorStyle colorAt(int y) {
				final int sampleIndex = sampler.getIndexAtY(y);
				return ContrastColors.computeBackgroundColor(top, sampleIndex, ColorPreset.TEXT_LOW);
			}
		});
	}
	
	public void sampleBottomColor() {
		if (brightRamp == null) return;
		
		// The negated scroll offset turns a label's content position into a position within the
		// visible area.
		int scroll = -getScrollY();
		
		for (TextView label : brightLabels) {
			if (!isOnScreen(scroll, label)) continue;
			
			// For example, top 500, bottom 540 and scrollY 300 give a centre of 520 minus 300,
			// which is 220.
			int y = (label.getTop() + label.getBottom()) / 2 + scroll;
			brightRamp.setColorAt(y, tint);
			tint.applyToText(label);
		}
		
		for (TextView label : dimLabels) {
			if (!isOnScreen(scroll, label)) continue;
			
			int y = (label.getTop() + label.getBottom()) / 2 + scroll;
			dimRamp.setColorAt(y, tint);
			tint.applyToText(label);
		}
	}
	
	private boolean isOnScreen(int scroll, View view) {
		// A label counts as visible if any part overlaps 0..height: with scroll -300 and height
		// 800, a label at 500..540 sits at 200..240 and passes.
		boolean visible = (scroll + view.getBottom() > 0 &&
				scroll + view.getTop() < getHeight());
		return visible;
	}

	@Override
	public void run() {
		sampleTopColor();
		sampleBottomColor();
	}
	
	@Override
	public void onViewBoundsChanged(View view, int l, int t, int r, int b) {
		sampleBottomColor();		
	}
}

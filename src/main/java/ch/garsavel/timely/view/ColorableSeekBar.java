/*
 * Seek bar whose track, progress and thumb are tinted from the background sampler. Layout passes
 * its changed flag to drawHook, which calls run() before children draw. run() samples the colour
 * at the bar's vertical centre and writes it into one reused ColorStyle. thumbDrawable and sampler
 * must both be set before run() is reached.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.theme2.ContrastColors.ColorPreset;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.DeferredCallback;

public class ColorableSeekBar extends SeekBar implements Callback {
	private int[] screenLocation = new int[2];
	private ColorLookup sampler;
	private DeferredCallback drawHook = new DeferredCallback(this);
	private ColorStyle tint = new ColorStyle();
	Drawable thumbDrawable;

	public ColorableSeekBar(Context context) {
		super(context);
	}
	
	public ColorableSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorableSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	void applyThumbTint() {
		// Mutating first keeps tint applied to this thumb from reaching other views that share the
		// drawable.
		setThumb(thumbDrawable.mutate());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawHook.runIfPending();
		super.dispatchDraw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		drawHook.requestRun(changed);
	}
	
	@Override
	public void run() {
		getLocationOnScreen(screenLocation);
		// This samples at the bar's centre on screen: a bar at screen y 300 with height 40 samples
		// at y 320.
		int sampleIndex = sampler.getIndexAtScreenY(screenLocation[1] + getHeight() / 2);
		ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), sampleIndex, 
				ColorPreset.TEXT_NORMAL, tint);
		tint.applyToDrawable(getIndeterminateDrawable());
		tint.applyToDrawable(getProgressDrawable());
		tint.applyToDrawable(thumbDrawable);
	}
	
	public void setSampler(ColorLookup sampler) {
		this.sampler = sampler;
	}
}

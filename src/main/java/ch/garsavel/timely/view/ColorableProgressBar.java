/*
 * Indeterminate progress bar whose spinner colour follows the sampled background. The constructor
 * injects dependencies, and the view joins the theme-change registry only while it is attached.
 * applyColor picks a colour from the sampler at the bar's screen height. Layout hands a request to
 * drawHook, which calls run() before children draw, and both run() and onItemChecked reapply the
 * last stored index and intensity. showAnimated and hideAnimated fade alpha over 200 ms, and the
 * hide animator is kept so a later show can cancel it.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.theme2.ContrastColors.ColorPreset;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.DeferredCallback;

import javax.inject.Inject;

public class ColorableProgressBar extends ProgressBar implements Callback, ItemCheckListener {
	
	@Inject
	BackgroundThemeChangeRegistry themeChangeRegistry;
	
	private int[] screenLocation = new int[2];
	private ColorLookup sampler;
	private DeferredCallback drawHook = new DeferredCallback(this);
	private int colorIndex;
	private boolean intense;
	private ObjectAnimator hideAnimator;

	public ColorableProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// themeChangeRegistry is filled here, and onAttachedToWindow dereferences it.
		ViewInjector.injectView(this);
		
		// mutate so that tinting does not affect other views sharing the drawable
		getIndeterminateDrawable().mutate();
	}

	public ColorableProgressBar(Context context) {
		this(context, null);
	}

	public ColorableProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		themeChangeRegistry.register(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		themeChangeRegistry.unregister(this);
	}
	
	public void setSampler(ColorLookup sampler) {
		this.sampler = sampler;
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
	
	public void showAnimated() {
		// Cancelling fires the hide listener's onAnimationEnd, which sets INVISIBLE, so visibility
		// is set back to VISIBLE only after the cancel.
		if (hideAnimator != null) {
			hideAnimator.cancel();
			hideAnimator = null;
		}
		setVisibility(View.VISIBLE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
		animator.setDuration(200);
		animator.start();
	}
	
	public void hideAnimated() {
		// A fade-out on a bar that is already hidden is skipped, so hideAnimator keeps its
		// previous value.
		if (getVisibility() == View.VISIBLE) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
			hideAnimator = animator;
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animator) {
					setVisibility(View.INVISIBLE);
				}
			});
			animator.setDuration(200);
			animator.start();
		}
	}
	
	public void applyColor(int colorIndex, boolean intense) {
		// These are kept so run() and onItemChecked can recompute with the same arguments; with no
		// sampler set, only these fields change.
		this.colorIndex = colorIndex;
		this.intense = intense;
		
		if (sampler != null) {
			getLocationOnScreen(screenLocation);
			// The lookup uses the vertical screen coordinate: a bar at screen y 420 calls
			// getIndexAtLocationRotated(colorIndex, 420).
			int baseColor = sampler.getIndexAtLocationRotated(colorIndex, screenLocation[1]);
			ContrastColors.computeBackgroundColor(sampler.getTopSample(), baseColor, 
					intense ? ColorPreset.INTENSE_PROGRESS_BAR : ColorPreset.PROGRESS_BAR)
				.applyToDrawable(getIndeterminateDrawable());
		}
	}

	@Override
	public void onItemChecked(int position, boolean checked) {
		applyColor(colorIndex, intense);
	}

	@Override
	public void run() {
		applyColor(colorIndex, intense);
	}

}

/*
 * Phone tab bar that slides and fades itself in or out as tabs are selected or reset. Selection
 * leads to animateVisibility and reset to animateOut, while applyOutOfTop and applyIndent set the
 * same end states at once without animating. The inherited flags isIndented and isOutOfTop decide
 * where the bar rests: at zero translation, pushed down by getBottom() when indented, or hidden
 * above the top.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class TabViewPhone extends TabViewBase {

	public TabViewPhone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabViewPhone(Context context) {
		super(context);
	}

	@Override
	public void onSelectionChanged(boolean asynchronous) {
		super.onSelectionChanged(asynchronous);
		animateVisibility(asynchronous);
	}

	void animateVisibility(boolean asynchronous) {
		setVisibility(View.VISIBLE);
		final ViewPropertyAnimator animator = animate();
		animator.setDuration(400l);

		// A non-indented bar returns to zero; an indented bar that was not out of the top is
		// pushed down by getBottom(). An indented bar that was out of the top keeps its
		// translation and only fades in.
		if (!isIndented && asynchronous) {
			animator.translationY(0);
		} else if (!isIndented && !asynchronous) {
			setTranslationY(0);
		} else if (!isOutOfTop && asynchronous) {
			animator.translationY(getBottom());
		} else if (!isOutOfTop && !asynchronous) {
			setTranslationY(getBottom());
		}
		// Crossfade
		animator.alpha(1);
		// Removes the end listener set by animateOut, so its switch to INVISIBLE is not applied to
		// this fade-in.
		animator.setListener(null);
		isOutOfTop = false;
	}

	@Override
	public void onTabReset() {
		super.onTabReset();
		animateOut();
	}

	void animateOut() {
		// Fade out
		final ViewPropertyAnimator animator = animate();
		animator.setDuration(400l);
		// Captured now so the end callback acts on the indent state from when the fade-out
		// started.
		final boolean indented = TabViewPhone.this.isIndented;
		if (!TabViewPhone.this.isIndented) {
			animator.translationY(-getBottom());
		}

		// Crossfade
		animator.alpha(0);

		animator.setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				setVisibility(View.INVISIBLE);
				// An indented bar fades in place and is moved above the top only once it is
				// invisible.
				if (indented) {
					setTranslationY(-getBottom());
				}
			}
		});
		isOutOfTop = true;
	}

	@Override
	public void applyOutOfTop() {
		super.applyOutOfTop();
		isOutOfTop = true;
		setAlpha(0);
		// Matches where animateOut leaves the bar, with no animation.
		setTranslationY(-getBottom());
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void applyIndent() {
		super.applyIndent();
		isOutOfTop = false;
		// The same resting positions that animateVisibility moves toward.
		if (isIndented) {
			setTranslationY(getBottom());
		} else {
			setTranslationY(0);
		}
		setVisibility(View.VISIBLE);
		setAlpha(1);
	}
}

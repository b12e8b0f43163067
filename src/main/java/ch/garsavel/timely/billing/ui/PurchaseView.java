/*
 * Abstract dialog body for a purchase screen that switches between four views using view property
 * animations: a content panel (supplied by subclasses through getContentContainer), a progress
 * bar, an error panel and a success panel. Callers toggle loading with setLoading or setSlideOut,
 * then finish with showError or showSuccess. isLoading and isErrorShown read state back from view
 * visibility rather than from a separate flag. applyColor stores the accent color that the
 * referral button background and glow pulse reuse. The hsv array is a scratch buffer that
 * desaturateColor and getLoadingColor overwrite on each call.
 */
package ch.garsavel.timely.billing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.view.InjectableRelativeLayout;

public abstract class PurchaseView extends InjectableRelativeLayout {

	// Views

	ProgressBar progressBar;
	Button primaryButton;
	Button referralButton;
	TextView errorText;
	TextView iconLabel;
	TextView titleView;
	View errorContainer;
	View successContainer;


	// State
	int state;
	/**
	 * Holds an error message that showError received while a slide was running; each such call
	 * overwrites it.
	 */
	String pendingMessage;
	/**
	 * Set by setSlideOut when it starts a slide; while true, showError only stores its message.
	 */
	boolean animating;
	/**
	 * The running glow animation, set back to null by its own end listener.
	 */
	ObjectAnimator glowAnimator;

	// other
	float[] hsv = new float[3];
	private int color;
	/**
	 * Blend factor for the referral button; it stays 0 until setPurchaseDialogFragment or
	 * startGlow sets it to 1.
	 */
	private float glowAlpha;

	/**
	 * Supplies the background theme; getCurrentTheme and getLoadingColor dereference it, so
	 * setPurchaseDialogFragment must be called before them.
	 */
	PurchaseDialogFragment dialogFragment;

	public PurchaseView(Context context)
	{
		this(context, null);
	}

	public PurchaseView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PurchaseView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setPurchaseDialogFragment(PurchaseDialogFragment thisFragment)
	{
		dialogFragment = thisFragment;
		glowAlpha = 1f;
	}

	@Deprecated
	public float getGlowAlpha()
	{
		return glowAlpha;
	}

	/**
	 * The ObjectAnimator in scheduleDelayed finds this setter and its getter by the property name
	 * "glowAlpha" through reflection, so renaming either breaks the glow; each animation frame
	 * rebuilds the referral button background.
	 */
	@Deprecated
	public void setGlowAlpha(float value)
	{
		glowAlpha = value;
		updateButtonBackground();
	}

	/**
	 * Sets the field to 1 without redrawing, then after 600 ms animates glowAlpha from 0 up to 1
	 * over 300 ms.
	 */
	public void startGlow()
	{
		glowAlpha = 1f;
		scheduleDelayed(600);
	}

	private void updateButtonBackground()
	{
		// Mixes the stored color with white by glowAlpha; until applyColor has run the stored
		// color is 0.
		StateListDrawable secondaryDrawable = createButtonBackground(ColorUtils.blend(color, Color.WHITE, glowAlpha));
		referralButton.setBackgroundDrawable(secondaryDrawable);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void scheduleDelayed(long delay)
	{
		Runnable pulseGlowTask = new Runnable()
		{
			@Override
			public void run()
			{
				glowAnimator = ObjectAnimator.ofFloat(PurchaseView.this, "glowAlpha", 0, 1)
						.setDuration(300);
				glowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				glowAnimator.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						glowAnimator = null;
					}
				});
				glowAnimator.start();
			}
		};
		// Posted to this view's message queue, so the animator is built and started on the UI
		// thread once the delay has passed.
		postDelayed(pulseGlowTask, delay);
	}

	public void applyColor(final int color)
	{
		this.color = color;
		updateButtonBackground();

		// The primary button gets the unblended color, unlike the referral button.
		StateListDrawable primaryDrawable = createButtonBackground(color);
		primaryButton.setBackgroundDrawable(primaryDrawable);

		titleView.setTextColor(color);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showError(String message)
	{
		if (animating)
		{
			// A slide is running; keep the message for later.
			pendingMessage = message;
		}
		else
		{
			errorText.setText(message);
			errorContainer.setVisibility(View.VISIBLE);

			// If the content has already slid out after a finished loading slide, the error fades
			// in from alpha 0 while the progress bar fades out; otherwise the content is hidden at
			// once.
			if (getContentContainer().getVisibility() == View.INVISIBLE)
			{
				errorContainer.setAlpha(0f);
				crossfadeToError();
			}
			else
			{
				getContentContainer().setVisibility(View.INVISIBLE);
			}
			// Then showContent slides the content back in from the left and the error container
			// out to the right, after which the error container becomes GONE.
			restoreContent();
		}
	}

	/**
	 * Slides the progress bar in over the content container, or back out again.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	void slideViews(boolean animationState)
	{
		// Clipping keeps the panel that is moved a full view width away from drawing outside this
		// layout.
		setClipChildren(true);
		setClipToPadding(true);
		if (animationState)
		{
			progressBar.setVisibility(View.VISIBLE);
			// Starting one width to the right lets the bar slide in while the content slides out
			// to the left.
			progressBar.setTranslationX(getWidth());
			progressBar.animate().translationX(0);
			getContentContainer().animate().translationX(-getWidth()).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// The content turns INVISIBLE only when the slide ends, which is the state
					// showError checks for.
					getContentContainer().setVisibility(INVISIBLE);
				}
			});
		}
		else
		{
			getContentContainer().setVisibility(View.VISIBLE);
			getContentContainer().setTranslationX(-getWidth());
			getContentContainer().animate().translationX(0);
			progressBar.animate().translationX(getWidth()).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// A ViewPropertyAnimator keeps its listener across animate() calls, so this
					// clears the listener left on the content by the slide-out.
					getContentContainer().animate().setListener(null);
					progressBar.setVisibility(GONE);
				}
			});
		}
	}

	/**
	 * Sets the text of the referral button for the given reward.
	 */
	public void setReferralText(boolean hasPro, int reward)
	{
		if (getContext() != null)
		{
			String response;
			if (!hasPro)
			{

				response = getContext().getResources().getString(R.string.referral_button_share, reward);
			}
			else
			{
				response = getContext().getResources().getString(R.string.referral_button_buy, reward);
			}
			referralButton.setText(response);
		}
	}


	/**
	 * @return a selector drawable for the button with an alternate, de-saturated color state.
	 */
	StateListDrawable createButtonBackground(int color)
	{
		StateListDrawable secondaryDrawable = new StateListDrawable();
		ColorDrawable normalState = new ColorDrawable(color);
		ColorDrawable pressedState = new ColorDrawable(desaturateColor(color));
		// StateListDrawable uses the first matching entry, so the empty catch-all state must stay
		// last; placed earlier it would shadow the focused and pressed states.
		secondaryDrawable.addState(new int[]{android.R.attr.state_focused}, pressedState);
		secondaryDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedState);
		secondaryDrawable.addState(new int[]{}, normalState);
		return secondaryDrawable;
	}

	public void setSlideOut(boolean slidingOut)
	{
		// Slides only when the requested state differs from the bar's visibility, so a repeated
		// call with the same value does nothing; during a slide-out the bar stays VISIBLE until
		// its animation ends.
		if (isLoading() != slidingOut)
		{
			slideViews(slidingOut);
			animating = true;
		}
	}

	protected abstract View getContentContainer();

	/**
	 * Return a desaturated version of the given color.
	 *
	 * @param color the color to transform.
	 * @return a new color value.
	 */
	int desaturateColor(int color)
	{
		// Halves saturation and forces full brightness while keeping hue; for example HSV (200,
		// 0.8, 0.6) becomes (200, 0.4, 1.0).
		Color.colorToHSV(color, hsv);
		hsv[1] = hsv[1] * 0.5f;
		hsv[2] = 1f;
		return Color.HSVToColor(hsv);
	}

	void restoreContent()
	{
		showContent();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	void crossfadeToSuccess()
	{
		successContainer.animate().alpha(1.0f);
		progressBar.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Clears the listener so it does not stay attached to later progress bar
				// animations.
				progressBar.animate().setListener(null);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	void crossfadeToError()
	{
		errorContainer.animate().alpha(1.0f);
		progressBar.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				progressBar.animate().setListener(null);
			}
		});
	}


	BackgroundTheme getCurrentTheme()
	{
		return dialogFragment.getBackgroundTheme();
	}

	protected int getLoadingColor()
	{
		// Takes the theme's second base color and sets brightness to 0.5, keeping hue and
		// saturation; HSV (120, 0.6, 0.9) becomes (120, 0.6, 0.5). The theme needs at least two
		// base colors.
		Color.colorToHSV(getCurrentTheme().getBaseColors()[1], hsv);
		hsv[2] = 0.5f;
		return Color.HSVToColor(hsv);
	}

	/**
	 * @return whether the progress bar is visible.
	 */
	public boolean isLoading()
	{
		// Only VISIBLE counts, so both the INVISIBLE left by setLoading(false) and the GONE left
		// by a finished slide-out read as not loading.
		return progressBar.getVisibility() == View.VISIBLE;
	}

	/**
	 * @return whether the error container is visible.
	 */
	public boolean isErrorShown()
	{
		return errorContainer.getVisibility() == View.VISIBLE;
	}


	/**
	 * Show the purchase successful layout.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showSuccess()
	{
		// Alpha is zeroed before the crossfade so the panel fades in from fully transparent.
		successContainer.setVisibility(VISIBLE);
		successContainer.setAlpha(0f);
		crossfadeToSuccess();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public void showContent()
	{
		// Does nothing when the content is already visible, for example right after
		// setLoading(false).
		if (getContentContainer().getVisibility() != VISIBLE)
		{
			setClipChildren(true);
			setClipToPadding(true);
			getContentContainer().setVisibility(View.VISIBLE);
			getContentContainer().setTranslationX(-getWidth());
			getContentContainer().animate().translationX(0);
			errorContainer.animate().translationX(getWidth()).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					errorContainer.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Shows or hides the loading indicator.
	 */
	public void setLoading(boolean showLoading)
	{
		if (showLoading)
		{
			// Switches instantly with no animation; when hiding, the bar is left INVISIBLE rather
			// than GONE.
			progressBar.setVisibility(VISIBLE);
			getContentContainer().setVisibility(INVISIBLE);
		}
		else
		{
			getContentContainer().setVisibility(VISIBLE);
			progressBar.setVisibility(INVISIBLE);
		}
	}

	void tintIcon()
	{
		// Mutate the drawable, so that the color filter doesn't affect other instances
		iconLabel.getCompoundDrawables()[0].mutate();

		int iconColorFilter = Color.LTGRAY;

		// Multiplying by light gray darkens every channel of the left compound drawable, at index
		// 0, which must be set.
		iconLabel.getCompoundDrawables()[0].setColorFilter(iconColorFilter, PorterDuff.Mode.MULTIPLY);
	}

}

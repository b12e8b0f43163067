/*
 * Describes one message: its text, up to two buttons (label, icon and listener), an optional
 * custom layout and an optional auto-dismiss timeout. createView inflates message_item into a
 * MessageView, links the item to it, and binds buttons and text. The container later tints the
 * view through applyColors. A timed item, set up by configureTimeout, posts its own removal from
 * the parent when its view attaches. onDismissed, reached when the view detaches, cancels that
 * timer and runs timeoutAction.
 */
package ch.garsavel.timely.notification;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ch.garsavel.timely.R;

public abstract class MessageItem
{
	private int firstButtonTextRes;
	private int firstButtonIconRes;
	private OnClickListener firstListener;

	private int secondButtonTextRes;
	private int secondButtonIconRes;
	private OnClickListener secondListener;

	private boolean hasCustomLayout;
	private int layoutRes;
	private CharSequence text;
	/**
	 * true means the item never times out; configureTimeout sets it false, which is what enables
	 * the timer methods below.
	 */
	private boolean showing = true;
	private int timeout;
	private Runnable timeoutAction;
	private Runnable dismissRunnable;
	private MessageView dismissView;
	/**
	 * Cleared by configureTimeout; removeExpiredMessages in UIMessageManager removes only items
	 * with both flags false.
	 */
	private boolean actionable = true;

	public boolean isActionable()
	{
		return actionable;
	}

	public boolean isShowing()
	{
		return showing;
	}

	/**
	 * Marks the item as timed: timeout is a delay in milliseconds for postDelayed, and action,
	 * which may be null, runs when the view is dismissed.
	 */
	void configureTimeout(int timeout_, Runnable action)
	{
		timeoutAction = action;
		showing = false;
		actionable = false;
		this.timeout = timeout_;
	}

	void setSecondAction(int textRes, int iconRes, OnClickListener listener)
	{
		// Passing icon 0 for the first slot leaves that slot unchanged.
		setActions(0, 0, null, textRes, iconRes, listener);
	}

	void setActions(int firstTextRes, int firstIconRes, OnClickListener firstListenerInit, int textRes, int iconRes,
	                OnClickListener listener)
	{
		// A slot is stored only when its icon is non-zero; a zero icon keeps the slot's earlier
		// values, and bindButtons hides the button if none were ever set.
		if (firstIconRes != 0)
		{
			firstListener = firstListenerInit;
			firstButtonIconRes = firstIconRes;
			firstButtonTextRes = firstTextRes;
		}

		if (iconRes != 0)
		{
			secondListener = listener;
			secondButtonIconRes = iconRes;
			secondButtonTextRes = textRes;
		}
	}

	void setText(CharSequence text)
	{
		this.text = text;
	}

	public View createView(ViewGroup parent, LayoutInflater inflater)
	{
		// Inflated without attaching to parent, so the caller adds it; the item is linked before
		// the view can attach, because MessageView schedules the dismiss from onAttachedToWindow.
		MessageView messageView = (MessageView) inflater.inflate(R.layout.message_item, parent, false);
		messageView.setMessageItem(this);
		bindButtons(messageView);
		if (hasCustomLayout)
		{
			messageView.findViewById(R.id.message_text).setVisibility(View.GONE);
			View child = inflater.inflate(layoutRes, messageView, false);
			messageView.addView(child, 0);
			bindText(messageView, inflater);
		}
		else
		{
			bindText(messageView, inflater);
		}
		return messageView;
	}

	public void bindButtons(View view)
	{
		Button secondButton = (Button) view.findViewById(R.id.second_button);
		// Icon 0 hides the button and its divider; text 0 gives an icon-only button with
		// message_action_padding_left as left padding instead of icon padding.
		if (secondButtonIconRes != 0)
		{
			secondButton.setOnClickListener(secondListener);
			if (secondButtonTextRes != 0)
			{
				secondButton.setText(secondButtonTextRes);
				secondButton.setCompoundDrawablePadding(view.getResources().getDimensionPixelSize(
						R.dimen.message_action_icon_padding));
			}
			else
			{
				secondButton.setPadding(view.getResources().getDimensionPixelSize(R.dimen.message_action_padding_left),
						secondButton.getPaddingTop(), secondButton.getPaddingRight(), secondButton.getPaddingBottom());
			}
			Drawable drawable = view.getResources().getDrawable(secondButtonIconRes);
			// mutate gives this drawable its own state, so the color filter tintButtons sets later
			// does not spread to other drawables loaded from the same resource.
			drawable.mutate();
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			// The icon goes in the right slot (index 2), which is where tintButtons reads it.
			secondButton.setCompoundDrawables(null, null, drawable, null);
		}
		else
		{
			secondButton.setVisibility(View.GONE);
			view.findViewById(R.id.second_button_divider).setVisibility(View.GONE);
		}

		Button firstButton = (Button) view.findViewById(R.id.first_button);
		if (firstButtonIconRes != 0)
		{
			firstButton.setOnClickListener(firstListener);
			if (firstButtonTextRes != 0)
			{
				firstButton.setText(firstButtonTextRes);
				firstButton.setCompoundDrawablePadding(view.getResources().getDimensionPixelSize(
						R.dimen.message_action_icon_padding));
			}
			else
			{
				firstButton
						.setPadding(view.getResources().getDimensionPixelSize(R.dimen.message_action_padding_left),
								firstButton.getPaddingTop(), firstButton.getPaddingRight(),
								firstButton.getPaddingBottom());
			}
			Drawable drawable = view.getResources().getDrawable(firstButtonIconRes);
			drawable.mutate();
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			firstButton.setCompoundDrawables(null, null, drawable, null);
		}
		else
		{
			firstButton.setVisibility(View.GONE);
			view.findViewById(R.id.first_button_divider).setVisibility(View.GONE);
		}
	}

	void bindText(View rootView, LayoutInflater inflater)
	{
		TextView textView = (TextView) rootView.findViewById(R.id.message_text);
		textView.setVisibility(View.VISIBLE);
		// A null text leaves whatever text the layout already holds.
		if (text != null)
		{
			textView.setText(text);
		}
	}

	public void restartTimer(MessageView view)
	{
		// Only timed items have a timer; the pending removal is dropped and a full new timeout
		// posted, e.g. another 2300 ms for a SimpleMessage.
		if (!showing)
		{
			cancelTimer(view);
			scheduleDismiss(view);
		}
	}

	public void cancelTimer(MessageView view)
	{
		// Does nothing if no removal was ever scheduled.
		if (!showing && dismissRunnable != null)
		{
			view.removeCallbacks(dismissRunnable);
		}
	}

	public void scheduleDismiss(final MessageView view)
	{
		if (!showing)
		{
			// Created once per view and reused, so removeCallbacks can find the posted instance.
			if (dismissRunnable == null || dismissView != view)
			{
				dismissView = view;
				dismissRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						((ViewGroup) view.getParent()).removeView(view);
					}
				};
			}
			// Removing the view from its parent detaches it, which calls onDismissed and so runs
			// timeoutAction.
			view.postDelayed(dismissRunnable, timeout);
		}
	}

	public void applyColors(View createView, int darkColor, int softColor, int paleColor)
	{
		// The background gets darkColor, the buttons and dividers paleColor, and the text
		// softColor; tintButtons relies on bindButtons having placed the icons first.
		tintBackground(createView, darkColor);
		tintButtons(createView, paleColor);
		tintText(createView, softColor, paleColor);
	}

	private void tintBackground(View createView, int darkColor)
	{
		// LightingColorFilter(darkColor, 0) multiplies each channel by the color, so a white
		// background becomes darkColor.
		createView.getBackground().setColorFilter(new LightingColorFilter(darkColor, 0));
	}

	void tintText(View view, int textColor, int buttonColor)
	{
		TextView textView = (TextView) view.findViewById(R.id.message_text);
		if (text != null)
		{
			textView.setTextColor(textColor);
		}
	}

	void tintButtons(View view, int buttonColor)
	{
		Button secondButton = (Button) view.findViewById(R.id.second_button);
		LightingColorFilter colorFilter = new LightingColorFilter(buttonColor, 0);
		if (secondButtonIconRes != 0)
		{
			if (secondButtonTextRes != 0)
			{
				secondButton.setTextColor(buttonColor);
			}
			secondButton.getCompoundDrawables()[2].setColorFilter(colorFilter);
			// Masking the alpha byte with 0x88 turns an opaque 0xFFAABBCC into 0x88AABBCC.
			view.findViewById(R.id.second_button_divider).setBackgroundColor(buttonColor & 0x88ffffff);
		}

		Button firstButton = (Button) view.findViewById(R.id.first_button);
		if (firstButtonIconRes != 0)
		{
			if (firstButtonTextRes != 0)
			{
				firstButton.setTextColor(buttonColor);
			}
			firstButton.getCompoundDrawables()[2].setColorFilter(colorFilter);
			view.findViewById(R.id.first_button_divider).setBackgroundColor(buttonColor & 0x88ffffff);
		}
	}

	/**
	 * Runs on every detach, whether by timeout, a button click or any other removal, so
	 * timeoutAction runs in each case.
	 */
	public void onDismissed(MessageView messageView)
	{
		cancelTimer(messageView);
		if (timeoutAction != null)
		{
			timeoutAction.run();
		}
	}

	/**
	 * Replaces only the listener on the button; the stored secondListener is left as it was.
	 */
	public void setSecondClickListener(View view, OnClickListener listener)
	{
		view.findViewById(R.id.second_button).setOnClickListener(listener);
	}

	public void setTimeoutAction(Runnable timeoutAction)
	{
		this.timeoutAction = timeoutAction;
	}
}

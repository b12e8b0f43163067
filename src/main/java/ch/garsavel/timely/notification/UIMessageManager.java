/*
 * Creates, reuses and removes the message views inside a MessageContainer, and scrolls that
 * container. attach must be called first: it stores the container and activity, connects the
 * background sampler, registers for theme changes and adds the container as a page listener. Each
 * show method looks for a message of exactly the same class and updates it, or else builds a new
 * view and inserts it at index 0, which the container places highest. Button listeners run the
 * caller's action and then remove the message view, which detaches it and fires the item's
 * dismissal handling.
 */
package ch.garsavel.timely.notification;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.view.BackgroundThemeChangeRegistry;
import ch.garsavel.timely.view.ItemCheckListener;

import javax.inject.Inject;

public class UIMessageManager implements ItemCheckListener
{

	@Inject
	BackgroundThemeChangeRegistry backgroundThemeChangeRegistry;
	private LayoutInflater inflater;
	private MainActivity activity;
	private MessageContainer container;
	/**
	 * Last vertical scroll applied to the container, in pixels; it is also the starting value for
	 * the next animation.
	 */
	private int scrollOffset;
	private ValueAnimator scrollAnimator;
	/**
	 * Incremented on every immediate jump, so animations queued earlier can tell they are stale.
	 */
	private int scrollJumpCount;

	@Inject
	UIMessageManager()
	{

	}

	public void attach(MessageContainer container, MainActivity activity, ColorLookup backgroundSampler)
	{
		this.activity = activity;
		this.container = container;
		container.setBackgroundSampler(backgroundSampler);
		backgroundThemeChangeRegistry.register(this);
		activity.addPageListener(container);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void showMessage(String text)
	{
		MessageView view = findMessage(SimpleMessage.class);

		// At most one SimpleMessage is kept: a second call replaces its text and restarts its 2300
		// ms timer instead of stacking a new message.
		if (view == null)
		{
			SimpleMessage message = new SimpleMessage(text);
			View child = message.createView(container, inflater);
			container.addView(child, 0);
		}
		else
		{
			SimpleMessage item = (SimpleMessage) view.getMessageItem();
			item.updateText(text, view);
			item.restartTimer(view);
		}
	}

	public void showReferralAccepted(int count, boolean special)
	{
		// count is passed as the format argument of whichever string is chosen.
		showMessage(activity.getString(special ? R.string.referral_code_accepted : R.string.referrals_accepted, count));
	}

	public void showUndo(String text, OnClickListener userAction, Runnable timeoutAction)
	{
		MessageView view = findMessage(TimedUndoMessage.class);
		// A fresh listener is made on every call; it must be given the message view before any
		// click, because that view is what it removes.
		ActionClickListener actionClickListener = createActionListener(userAction);

		if (view == null)
		{
			TimedUndoMessage message = new TimedUndoMessage(text, actionClickListener, timeoutAction);
			View createdView = message.createView(container, inflater);
			actionClickListener.setView(createdView);
			container.addView(createdView, 0);
		}
		else
		{
			// Reusing the existing undo message swaps in the new listener and timeoutAction; the
			// replaced timeoutAction is dropped without running.
			TimedUndoMessage item = (TimedUndoMessage) view.getMessageItem();
			item.setSecondClickListener(view, actionClickListener);
			actionClickListener.setView(view);
			item.setTimeoutAction(timeoutAction);
			item.restartTimer(view);
		}
	}

	public void showDeviceAdded(String deviceName, OnClickListener userAction)
	{
		MessageView view = findMessage(DualActionMessage.class);
		ActionClickListener actionClickListener = createActionListener(userAction);
		DismissClickListener dismissClickListener = createDismissListener();

		// If a device-added message is already shown, this call does nothing and the new listeners
		// are discarded.
		if (view == null)
		{
			DualActionMessage message = new DualActionMessage(activity.getString(R.string.local_device_added, deviceName),
					actionClickListener, dismissClickListener);
			View createdView = message.createView(container, inflater);
			actionClickListener.setView(createdView);
			dismissClickListener.setView(createdView);
			container.addView(createdView, 0);
		}
	}

	public final <T> MessageView findMessage(Class<T> messageClass)
	{
		int childCount = container.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			MessageView child = (MessageView) container.getChildAt(i);
			// The class must match exactly, so subclasses of messageClass are not found; every
			// child is cast to MessageView, so the container must hold only those.
			if (child != null && child.getMessageItem().getClass().equals(messageClass))
			{
				return child;
			}
		}
		return null;
	}

	private DismissClickListener createDismissListener()
	{
		return new DismissClickListener();
	}

	private ActionClickListener createActionListener(OnClickListener userAction)
	{
		return new ActionClickListener(userAction);
	}

	@Override
	public void onItemChecked(int position, boolean selected)
	{
		// Rebuilds the color ramps when an item is unchecked, or while any messages are visible.
		if (!selected || container.getChildCount() > 0)
		{
			container.createSamplers();
		}
	}

	public void removeUndoMessage()
	{
		MessageView undoView = findMessage(TimedUndoMessage.class);
		if (undoView != null)
		{
			container.removeView(undoView);
		}
	}

	public void removeExpiredMessages()
	{
		int childCount = container.getChildCount();
		// Walk backwards so removing a child does not skip the next one
		for (int i = childCount - 1; i >= 0; i--)
		{
			MessageView child = (MessageView) container.getChildAt(i);
			MessageItem item = child != null ? child.getMessageItem() : null;
			// Only timed items match, because configureTimeout clears both flags: SimpleMessage
			// and TimedUndoMessage views are removed while DualActionMessage stays. Each removal
			// detaches the view and runs its timeoutAction.
			if (item != null && !item.isShowing() && !item.isActionable())
			{
				container.removeView(child);
			}
		}
	}

	private void removeMessage(View view)
	{
		container.removeView(view);
	}

	public void setScrollPosition(int y, boolean animate)
	{
		// Jumps immediately when not animating or when there are no messages, cancelling any
		// running animation.
		if (!animate || container.getChildCount() == 0)
		{
			scrollJumpCount++;
			if (scrollAnimator != null)
			{
				scrollAnimator.cancel();
			}
			scrollOffset = y;
			container.scrollTo(0, scrollOffset);
		}
		else
		{
			animateScrollTo(y);
		}
	}

	void animateScrollTo(final int y)
	{
		final View containerView = container;
		// Snapshot of the jump counter: if setScrollPosition jumps before the inner runnable runs,
		// the queued animation is skipped.
		final int jumpCount = scrollJumpCount;
		ViewCompat.postOnAnimation(containerView, new Runnable()
		{
			@Override
			public void run()
			{
				// Because of the nested post, the animator starts on the second animation frame
				// after the call, not the first.
				ViewCompat.postOnAnimation(containerView, new Runnable()
				{
					@Override
					public void run()
					{
						if (jumpCount != scrollJumpCount)
						{
							return;
						}

						// A running animation is cancelled, so the new one starts from the current
						// scrollOffset instead of from where the old one began.
						if (scrollAnimator != null && scrollAnimator.isRunning())
						{
							scrollAnimator.cancel();
						}

						scrollAnimator = ValueAnimator.ofInt(scrollOffset, y);
						scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
						{
							@Override
							public void onAnimationUpdate(ValueAnimator animation)
							{
								scrollOffset = (Integer) animation.getAnimatedValue();
								container.scrollTo(0, scrollOffset);
							}
						});
						scrollAnimator.start();
					}
				});
			}
		});
	}

	public int getScrollOffset()
	{
		return scrollOffset;
	}

	public class ActionClickListener extends DismissClickListener
	{
		OnClickListener listener;

		ActionClickListener(OnClickListener listener)
		{
			this.listener = listener;
		}

		@Override
		public void onClick(View v)
		{
			// Even with a null user action, the message is still dismissed.
			if (listener != null)
			{
				listener.onClick(v);
			}
			super.onClick(v);
		}
	}

	public class DismissClickListener implements OnClickListener
	{
		View view;

		void setView(View view)
		{
			this.view = view;
		}

		@Override
		public void onClick(View v)
		{
			// Removes the view given to setView, not the clicked view v; if setView was never
			// called, view is null here.
			removeMessage(view);
		}
	}
}

/*
 * Layout view that ties a MessageItem to its on-screen view. Attaching to a window starts the
 * item's dismiss timer, and detaching runs the item's dismissal handling; applyColors forwards
 * tints to the item. setMessageItem must be called before the view attaches, since both callbacks
 * use the item without a null check.
 */
package ch.garsavel.timely.notification;

import android.content.Context;
import android.util.AttributeSet;

import ch.garsavel.timely.view.AlphaLinearLayout;

/**
 * A view containing a dismissable message item.
 * @see ch.garsavel.timely.notification.UIMessageManager
 */
public class MessageView extends AlphaLinearLayout
{
	private MessageItem messageItem;

	public MessageView(Context context)
	{
		super(context);
	}

	public MessageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setMessageItem(MessageItem messageItem)
	{
		this.messageItem = messageItem;
	}

	public MessageItem getMessageItem()
	{
		return messageItem;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		messageItem.scheduleDismiss(this);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		messageItem.onDismissed(this);
	}

	public void applyColors(int darkColor, int softColor, int paleColor)
	{
		messageItem.applyColors(this, darkColor, softColor, paleColor);
	}
}

/*
 * Message with an Undo second button that removes itself 5000 ms after attaching; timeoutAction
 * runs whenever the view detaches.
 */
package ch.garsavel.timely.notification;

import android.view.View.OnClickListener;

import ch.garsavel.timely.R;

/**
 * An undo message that automatically goes away.
 */
public class TimedUndoMessage extends MessageItem
{

	public TimedUndoMessage(String text, OnClickListener action, Runnable timeoutAction)
	{
		setText(text);
		configureTimeout(5000, timeoutAction);
		setSecondAction(R.string.undo, R.drawable.ic_undobar_undo, action);
	}
}

/*
 * Message with an undo-labelled first button and an icon-only cancel second button, each calling
 * its given listener.
 */
package ch.garsavel.timely.notification;

import android.view.View.OnClickListener;

import ch.garsavel.timely.R;

public class DualActionMessage extends MessageItem
{
	public DualActionMessage(String text, OnClickListener firstAction, OnClickListener secondAction)
	{
		setText(text);
		setActions(R.string.undo, R.drawable.ic_undobar_undo, firstAction, 0, R.drawable.ic_menu_cancel, secondAction);
	}
}

package ch.garsavel.timely.notification;

import android.view.View;
import android.widget.TextView;

import ch.garsavel.timely.R;

/**
 * A simple message that dismisses itself after a short delay.
 */
public class SimpleMessage extends MessageItem
{

	public SimpleMessage(String text)
	{
		setText(text);
		// Dismisses after 2300 ms with no action. No buttons are set, so both are hidden.
		configureTimeout(2300, null);
	}

	public void updateText(String text, View view)
	{
		TextView textView = (TextView) view.findViewById(R.id.message_text);
		if (text != null)
		{
			textView.setText(text);
		}
	}
}

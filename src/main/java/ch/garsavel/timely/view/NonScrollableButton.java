/*
 * Plain Button whose only change is canScrollHorizontally, so a parent that checks whether its
 * child can scroll sideways always gets no.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that reports that it can never scroll horizontally.
 */
public class NonScrollableButton extends Button {

	public NonScrollableButton(Context context) {
		super(context);
	}
	public NonScrollableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public NonScrollableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// The direction argument is ignored; both left and right answer false.
		return false;
	}
}

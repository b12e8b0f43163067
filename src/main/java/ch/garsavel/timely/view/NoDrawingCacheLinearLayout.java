/*
 * LinearLayout that overrides the cache-building hook with an empty body; the two constructors
 * pass straight through to LinearLayout.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NoDrawingCacheLinearLayout extends LinearLayout {
	// never builds a drawing cache
	@Override
	public void buildDrawingCache(boolean autoScale) {
	}

	public NoDrawingCacheLinearLayout(Context context) {
		super(context);
	}
	public NoDrawingCacheLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * HorizontalScrollView that forwards every scroll position change to one optional
 * ViewBoundsListener, passing itself along with the new and old offsets. Each setOnScrollListener
 * call replaces the listener, and null turns forwarding off.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableHorizontalScrollView extends HorizontalScrollView {
	private ViewBoundsListener scrollListener = null;
	public ObservableHorizontalScrollView(Context context) {
		super(context);
	}
	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		// The superclass runs first, so its own scroll handling is finished before the listener
		// sees the new offsets.
		if (scrollListener != null)
			scrollListener.onViewBoundsChanged(this, left, top, oldLeft, oldTop);
	}

	public void setOnScrollListener(ViewBoundsListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public boolean hasOverlappingRendering() {
		// Declaring no overlapping rendering lets alpha be applied without an offscreen buffer.
		return false;
	}
}

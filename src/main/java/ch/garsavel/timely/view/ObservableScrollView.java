/*
 * ColorableScrollView that reports each change of its scroll offsets to a single optional
 * ViewBoundsListener, with itself as the source view. Passing null to setOnScrollListener stops
 * the reports.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;

import ch.garsavel.timely.edgeeffect.ColorableScrollView;

public class ObservableScrollView extends ColorableScrollView {
	private ViewBoundsListener scrollListener = null;
	public ObservableScrollView(Context context) {
		super(context);
	}
	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		// The listener is called after the superclass has handled the change, and only when one is
		// set.
		if (scrollListener != null)
			scrollListener.onViewBoundsChanged(this, left, top, oldLeft, oldTop);
	}

	public void setOnScrollListener(ViewBoundsListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public boolean hasOverlappingRendering() {
		// Returning false lets alpha on this view skip an offscreen layer.
		return false;
	}
}

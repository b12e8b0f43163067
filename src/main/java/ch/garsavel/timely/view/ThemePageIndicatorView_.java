/*
 * Supplies the indicator's pixel sizes from dimension resources in each constructor, then, at the
 * first onFinishInflate, finds the three previews and three containers by id and calls setupViews.
 * The superclass constructor runs first, so the base constructor's listener registration happens
 * before these sizes are loaded.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class ThemePageIndicatorView_ extends ThemePageIndicatorView {
	


	private Context context_;
	
	private boolean initialized = false;
	

	public ThemePageIndicatorView_(Context context) {
		super(context);
				initResources();
	}

	public ThemePageIndicatorView_(Context context, AttributeSet attrs) {
		super(context, attrs);
				initResources();
	}

	public ThemePageIndicatorView_(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
				initResources();
	}

	/**
	 * Sizes must be set before onMeasure, which reads them to compute the fixed width and height.
	 */
	private void initResources() {
		context_ = getContext();
		if (context_ instanceof Activity) {
			Activity activity = (Activity) context_;
		}
		Resources resources_ = context_.getResources();
		padding = resources_.getDimensionPixelSize(R.dimen.theme_page_indicator_padding);
		scrollAmount = resources_.getDimensionPixelSize(R.dimen.theme_page_indicator_scroll_amount);
		expandedSize = resources_.getDimensionPixelSize(R.dimen.theme_page_Indicator_expanded_size);
		collapsedSize = resources_.getDimensionPixelSize(R.dimen.theme_page_Indicator_collapsed_size);
	}

	private void initViews() {
		leftContainer = (ScalableThemePreviewWithIconContainer) findViewById(R.id.left_indicator_container);
		centerPreview = (ThemePreviewViewWithIcon) findViewById(R.id.preview_center);
		leftPreview = (ThemePreviewViewWithIcon) findViewById(R.id.preview_left);
		rightPreview = (ThemePreviewViewWithIcon) findViewById(R.id.preview_right);
		rightContainer = (ScalableThemePreviewWithIconContainer) findViewById(R.id.right_indicator_container);
		centerContainer = (ScalableThemePreviewWithIconContainer) findViewById(R.id.center_indicator_container);
		setupViews();
	}

	@Override
	public void onFinishInflate() {
		// Children exist only after inflation; the flag keeps the lookup and listener setup from
		// running twice.
		if (!initialized) {
			initialized = true;
			initViews();
		}
		super.onFinishInflate();
	}
}

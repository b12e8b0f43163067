/*
 * Supplies border widths from dimension resources, builds paints at the first onFinishInflate, and
 * splits background rendering across threads. applyBackground runs the gradient, dots and beams
 * render on BackgroundExecutor, and setBitmap posts the finished bitmap back through a Handler so
 * it is stored and invalidated on the thread that created the view.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.BackgroundTheme;

public final class ThemePreviewViewWithIcon_ extends ThemePreviewViewWithIcon {
	


	private Context context_;
	
	private boolean initialized = false;
	
	/**
	 * new Handler() binds to the looper of the constructing thread, which is where posted bitmaps
	 * are delivered.
	 */
	private Handler handler = new Handler();


	public ThemePreviewViewWithIcon_(Context context) {
		super(context);
				initResources();
		
	}

	public ThemePreviewViewWithIcon_(Context context, AttributeSet attrs) {
		super(context, attrs);
				initResources();
		
	}

	public ThemePreviewViewWithIcon_(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
				initResources();
		
	}

	private void initResources() {
		context_ = getContext();
		if (context_ instanceof Activity) {
			Activity activity = (Activity) context_;
		}
		Resources resources_ = context_.getResources();
		borderWidth = resources_.getDimensionPixelSize(R.dimen.theme_preview_border);
		activeBorderWidth = resources_.getDimensionPixelSize(R.dimen.theme_preview_border_active);
	}

	private void initViews() {
		initPaints();
	}

	@Override
	public void onFinishInflate() {
		// initPaints reads borderWidth and activeBorderWidth, so it runs here, after initResources
		// in the constructor set them.
		if (!initialized) {
			initialized = true;
			initViews();
		}
		super.onFinishInflate();
	}

	@Override
	public void setBitmap(final Bitmap bitmap) {
		// renderBitmap calls setBitmap from the background thread; posting defers storing and
		// invalidate to the handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ThemePreviewViewWithIcon_.super.setBitmap(bitmap);
			}
		});
	}

	@Override
	public void applyBackground(final Rect bounds, final BackgroundTheme theme) {
		// The render still reads and writes this view's own bounds, beams and gradientPaint fields
		// from the executor thread.
		com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ThemePreviewViewWithIcon_.super.applyBackground(bounds, theme);
			}
		});
	}
}

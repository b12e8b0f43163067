/*
 * Supplies the LayoutInflater that populate depends on by fetching it from the context's system
 * service in both constructors. It runs the afterInject hook once on the first onFinishInflate,
 * then defers to the base class.
 */
package ch.garsavel.timely.billing.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public final class ShopListView_ extends ShopListView
{
	private Context context;
	/**
	 * Guards afterInject so repeated onFinishInflate calls run it just once.
	 */
	private boolean initialized = false;

	public ShopListView_(Context context) {
		super(context);
		init();
	}

	public ShopListView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		context = getContext();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
		}
		inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	private void afterInject() {}

	@Override
	public void onFinishInflate() {
		if (!initialized) {
			initialized = true;
			afterInject();
		}
		super.onFinishInflate();
	}

}

/*
 * Subclass that fills in the parent action bar's view fields after inflation. Each constructor
 * reads the toast offset dimension from resources. onFinishInflate then looks up the child views
 * once, guarded by the initialized flag, and only after that wires click listeners through the
 * parent's initClickListeners, so those listeners work on bound views.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class MainActionBarView_ extends MainActionBarView
{

	private Context context;
	/**
	 * Set on the first onFinishInflate so views are bound and listeners attached only once, even
	 * if the callback repeats.
	 */
	private boolean initialized = false;

	public MainActionBarView_(Context context) {
		super(context);
		initResources();
	}

	public MainActionBarView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	private void initResources()
	{
		context = getContext();
		if (context instanceof Activity) {
			Activity activity = ((Activity) context);
		}
		// toastYOffset is a parent field, stored in pixels here so it is ready before inflation
		// completes.
		toastYOffset = context.getResources().getDimensionPixelSize(R.dimen.toast_padding);
	}

	private void bindViews()
	{
		secondaryActionView = findViewById(R.id.action_separator);
		slideAnchor = findViewById(R.id.action_container);
		tabletTabs = (TabViewTablet) findViewById(R.id.activity_tabs);
		titleView = (TextView) findViewById(R.id.action1_text);
		primaryActionView = findViewById(R.id.action1_clickable);
		overflowButton = (ImageView) findViewById(R.id.action3);
		actionIcon = (ImageView) findViewById(R.id.action1);
		// Runs last because the parent's listener setup dereferences the views bound above.
		initClickListeners();
	}

	@Override
	public void onFinishInflate() {
		if (!initialized) {
			initialized = true;
			bindViews();
		}
		// Super is called after binding, so the parent's onFinishInflate already sees the fields
		// set.
		super.onFinishInflate();
	}
}

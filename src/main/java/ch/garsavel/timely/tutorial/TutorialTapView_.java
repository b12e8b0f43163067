/*
 * Fills in the tap view's size and child-view state. Each constructor reads six pixel dimensions
 * from resources. The first onFinishInflate looks up the child views by id and applies the
 * typeface. Binding happens before super.onFinishInflate, so the parent class sees its child
 * fields already set, and the viewsBound flag keeps a repeated call from binding twice.
 */
package ch.garsavel.timely.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class TutorialTapView_ extends TutorialTapView {

	private Context context;
	private boolean viewsBound = false;

	public TutorialTapView_(Context context) {
		super(context);
		initDimensions();
	}

	public TutorialTapView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimensions();
	}

	public TutorialTapView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDimensions();
	}

	private void initDimensions() {
		this.context = getContext();
		if (context instanceof Activity) {
			Activity _activity = (Activity) context;
		}
		Resources resources_ = this.context.getResources();
		// getDimensionPixelSize returns whole pixels, so the layout arithmetic in the parent class
		// works on integers.
		tapPadding = resources_.getDimensionPixelSize(R.dimen.tutorial_tap_padding);
		tipX = resources_.getDimensionPixelSize(R.dimen.tutorial_tap_tip_x);
		bottomPadding = resources_.getDimensionPixelSize(R.dimen.tutorial_tap_bottom_padding);
		handXOffset = resources_.getDimensionPixelSize(R.dimen.tutorial_tap_hand_x_offset);
		tipY = resources_.getDimensionPixelSize(R.dimen.tutorial_tap_tip_y);
		handYOffset = resources_.getDimensionPixelSize(R.dimen.tutorial_tap_hand_y_offset);
	}

	private void bindViews() {
		circleView = ((TutorialTapCircleView) findViewById(R.id.circle));
		tapArea1 = findViewById(R.id.tap_area_1);
		tapArea2 = findViewById(R.id.tap_area_2);
		tapArea1Text = ((TextView) findViewById(R.id.tap_area_1_text));
		tapArea2Plus = ((TextView) findViewById(R.id.tap_area_2_plus));
		tapArea2Text = ((TextView) findViewById(R.id.tap_area_2_text));
		tapArea1Minus = ((TextView) findViewById(R.id.tap_area_1_minus));
		handView = ((ImageView) findViewById(R.id.hand));
		// applyTypeface reads the injected cache, so injection must have filled it before
		// inflation finishes.
		applyTypeface();
	}

	@Override
	public void onFinishInflate() {
		if (!viewsBound) {
			viewsBound = true;
			bindViews();
		}
		super.onFinishInflate();
	}

}

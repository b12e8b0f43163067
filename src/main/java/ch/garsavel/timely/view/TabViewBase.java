/*
 * Base for the tab bar: three image buttons switch MainActivity to page 0, 1 or 2, and
 * setSelectedTab highlights one icon through its alpha. The isOutOfTop and isIndented flags
 * survive state saving. After a layout that changed the bounds, onLayout re-runs the applyIndent
 * and applyOutOfTop hooks, which do nothing here unless a subclass overrides them. The button
 * fields must be bound before setTabClickListeners, mutateIcons or setSelectedTab is called.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.background.ColorLookup;

public class TabViewBase extends AlphaLinearLayout {
	ImageButton firstTabButton;
	ImageButton secondTabButton;
	ImageButton thirdTabButton;

	protected int selectedTab;
	protected boolean isOutOfTop;
	protected boolean isIndented;
	protected ColorLookup sampler;

	public TabViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabViewBase(Context context) {
		super(context);
	}

	public void applyOutOfTop() {}

	public void applyIndent() {}

	public void onTabReset() {}

	public void onSelectionChanged(boolean toTop) {}

	/**
	 * Each button maps to a fixed page index, and on each click the context is cast to
	 * MainActivity, so the context must be one.
	 */
	public void setTabClickListeners() {
		firstTabButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMainActivity().setCurrentPage(0);
			}
		});
		secondTabButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMainActivity().setCurrentPage(1);
			}
		});
		thirdTabButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMainActivity().setCurrentPage(2);
			}
		});
	}

	/**
	 * Sets the tab click listeners.
	 */
	public void refresh() {
		setTabClickListeners();
	}

	private MainActivity getMainActivity() {
		return ((MainActivity) getContext());
	}

	void mutateIcons() {
		// Mutating gives each button its own drawable state, so the alpha changes in
		// setSelectedTab do not reach other users of the same drawable resource.
		firstTabButton.getDrawable().mutate();
		secondTabButton.getDrawable().mutate();
		thirdTabButton.getDrawable().mutate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(changed) {
			// The hooks run only when the bounds changed, so the indent and out-of-top state is
			// reapplied to the new size.
			boolean wasOutOfTop = isOutOfTop;
			if(isIndented) {
				applyIndent();
			}
			if(wasOutOfTop) {
				applyOutOfTop();
			}
		}
	}

	public void setSelectedTab(int position) {
		// The selected icon gets full alpha 255 and the others 51. default covers 1 and every
		// other value, so an out-of-range position highlights the second tab; case 2 still matches
		// even though it comes after default.
		switch (position) {
			case 0:
				firstTabButton.getDrawable().setAlpha(255);
				secondTabButton.getDrawable().setAlpha(51);
				thirdTabButton.getDrawable().setAlpha(51);
				break;
			default:
				firstTabButton.getDrawable().setAlpha(51);
				secondTabButton.getDrawable().setAlpha(255);
				thirdTabButton.getDrawable().setAlpha(51);
				break;
			case 2:
				firstTabButton.getDrawable().setAlpha(51);
				secondTabButton.getDrawable().setAlpha(51);
				thirdTabButton.getDrawable().setAlpha(255);
				break;
		}

		selectedTab = position;
	}

	public void setStopWatchTimerIcon(int id) {
		Drawable lap = getResources().getDrawable(id);
		thirdTabButton.setImageDrawable(lap);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Reads back what onSaveInstanceState stored: the two flags, plus the superclass state
		// under "instanceState".
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			isOutOfTop = bundle.getBoolean("isOutOfTop");
			isIndented = bundle.getBoolean("isIndented");
			super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
			return;
		}

		return;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The superclass state is wrapped in a Bundle next to the two flags, under the keys that
		// onRestoreInstanceState reads.
		Parcelable state = super.onSaveInstanceState();

		Bundle bundle = new Bundle();

		bundle.putParcelable("instanceState", state);
		bundle.putBoolean("isOutOfTop", isOutOfTop);
		bundle.putBoolean("isIndented", isIndented);

		return bundle;
	}

	public void setSampler(ColorLookup sampler) {
		this.sampler = sampler;
	}
}

/*
 * A list row for one device, with a name that can be edited in place, a delete icon, an expand
 * button and a separator. A subclass binds the child views and dimensions and then calls
 * initListeners; bind fills the row for a device and picks its right-hand drawables. Editing ends
 * either through the keyboard's Done action or when the keyboard closes. Both paths collapse the
 * field and call commitName, which reports a change to the listener. applyTheme tints every child
 * with a color sampled at the row's screen height.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;

public class ManageDeviceItem extends RelativeLayout implements View.OnClickListener, TextView.OnEditorActionListener, ExpandableEditText.KeyboardClosedListener {
	// views, bound by the generated subclass
	ExpandableEditText nameEditText;
	EditTextExpandButton expandButton;
	ImageView deleteIcon;
	View separatorView;

	// dimensions, read from resources by the generated subclass
	int drawablePadding;

	int editTextPaddingWithLocal;

	int editTextPadding;


	private boolean isLocal;
	/**
	 * Reused buffer for getLocationOnScreen, so applyTheme allocates no array per call.
	 */
	private int[] location = new int[2];
	/**
	 * Reused color holder that ContrastColors writes into and that is then applied to each child.
	 */
	private ColorStyle colorState = new ColorStyle();
	private Device device;
	private ManageDeviceItemListener listener;


	public ManageDeviceItem(Context context) {
		this(context, null);
	}

	public ManageDeviceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run after the view fields are bound. It links the expand button and the edit text to
	 * each other and routes clicks, Done actions and keyboard-closed events to this row.
	 */
	void initListeners() {
		deleteIcon.setOnClickListener(this);
		expandButton.setOnClickListener(this);
		expandButton.setEditText(nameEditText);
		nameEditText.setButton(expandButton);
		nameEditText.setOnEditorActionListener(this);
		nameEditText.setOnKeyboardClosedListener(this);
		nameEditText.setDrawablePadding(drawablePadding);
	}

	public void bind(Device device, boolean isLocal, ManageDeviceItemListener listener) {
		nameEditText.setText(device.getName());
		this.device = device;
		this.isLocal = isLocal;
		this.listener = listener;

		// A local device shows a phone icon plus the edit icon, and the expand button takes the
		// padding meant for that two-icon layout. Any other device shows only the edit icon with
		// the plain padding.
		if (isLocal) {
			nameEditText.setRightDrawable(getResources().getDrawable(R.drawable.phone_icon_small));
			nameEditText.setRightDrawable2(getResources().getDrawable(R.drawable.edit_icon));
			expandButton.setRightPadding(editTextPaddingWithLocal);
		}
		else {
			nameEditText.setRightDrawable(getResources().getDrawable(R.drawable.edit_icon));
			expandButton.setRightPadding(editTextPadding);
		}
	}

	public Device getDevice() {
		return device;
	}

	public boolean getIsLocal() {
		return isLocal;
	}

	public void setSeparatorVisibility(boolean isVisible) {
		if (isVisible)
			separatorView.setVisibility(View.VISIBLE);
		else
			separatorView.setVisibility(View.INVISIBLE);
	}

	public void applyTheme(ColorLookup colorLookup) {
		// The row's on-screen y position selects the sample index, so rows at different heights
		// can get different contrast colors.
		getLocationOnScreen(location);
		int y = location[1];
		int index = colorLookup.getIndexAtScreenY(y);

		ContrastColors.computeBackgroundColorInto(colorLookup.getTopSample(), index, ContrastColors.ColorPreset.TEXT_BRIGHT, colorState);

		colorState.applyShadedToView(separatorView, 25);
		colorState.applyToEditText(nameEditText, 115);
		colorState.applyToView(expandButton);
		colorState.applyToDrawable(nameEditText.getRightDrawable());
		// bind sets a second drawable only for local devices, so it may be null here.
		if (nameEditText.getRightDrawable2() != null)
			colorState.applyToDrawable(nameEditText.getRightDrawable2());
		colorState.applyToImage(deleteIcon);
	}

	@Override
	public void onClick(View v) {
		if (v == deleteIcon) {
			listener.onDeleteRequested(this);
		}
		else if (v == expandButton) {
			// expand the edit text and replay the button's last gesture on it
			nameEditText.expand();
			// Each recorded event is dispatched again, so the gesture that landed on the button
			// takes effect in the expanded field.
			for (MotionEvent event : expandButton.getLastGesture()) {
				nameEditText.dispatchTouchEvent(event);
			}
		}
	}

	/**
	 * Empty text is first reset to the device's name, so an emptied field never reaches
	 * onNameChanged. For example, text "Phone" with device name "Phone" reports nothing, while
	 * "Work" reports "Work".
	 */
	public void commitName() {
		ensureName();
		if (!nameEditText.getText().toString().equals(device.getName())) {
			listener.onNameChanged(this, nameEditText.getText().toString());
		}
	}

	/**
	 * Returning false tells the framework that alpha can be applied to this row without an
	 * offscreen layer.
	 */
	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}

	private void ensureName() {
		if (nameEditText.getText().toString().isEmpty()) {
			nameEditText.setText(device.getName());
		}
	}

	@Override
	public void onKeyboardClosed() {
		finishEditing();
	}

	/**
	 * Package-private so the generated subclass can override it. The collapse runs before the
	 * commit.
	 */
	void finishEditing() {
		nameEditText.collapse();
		commitName();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			nameEditText.collapse();
			commitName();
		}
		// Returning false means the action is not marked as consumed, so default handling still
		// runs after the collapse and commit.
		return false;
	}


	/**
	 * Callbacks to the row's owner. Each passes the row itself, so the owner can read getDevice
	 * and getIsLocal.
	 */
	public interface ManageDeviceItemListener {
		public void onNameChanged(ManageDeviceItem deviceItem, String name);
		public void onDeleteRequested(ManageDeviceItem item);
	}
}

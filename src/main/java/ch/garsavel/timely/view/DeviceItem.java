/*
 * Row that shows one device as a labelled switch plus an icon. bindDevice fills in the name, icon
 * and checked state, and setColors stores the active and inactive colours. Every check change
 * retints the icon by multiplying it with the matching colour, then passes the event to the
 * outside listener. bindSwitch must run once the switch and icon fields are set.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.data.Device;

public class DeviceItem extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	private Device device;
	
	UnderlinedSwitchView nameSwitch;
	ImageView iconView;
	
	private CompoundButton.OnCheckedChangeListener checkedListener;
	private int activeColor;
	private int inactiveColor;

	public DeviceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DeviceItem(Context context) {
		this(context, null);
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		this.checkedListener = listener;
	}
	
	void bindSwitch() {
		nameSwitch.useLightTypeface();
		nameSwitch.setOnCheckedChangeListener(this);
	}
	
	public void bindDevice(Device device, boolean isCurrent, boolean isChecked) {
		this.nameSwitch.setText(device.getName());
		if (isCurrent) {
			// Only the current device gets the phone icon; other rows keep whatever image the icon
			// already shows.
			iconView.setImageResource(R.drawable.phone_icon);
		}
		// If the state changes, this fires onCheckedChanged and reaches whichever outside listener
		// is set at that moment, while device still holds the previous value.
		nameSwitch.setChecked(isChecked);
		this.device = device;
	}
	
	public void setColors(int activeColor, int inactiveColor) {
		this.nameSwitch.setColors(activeColor, inactiveColor);
		this.activeColor = activeColor;
		this.inactiveColor = inactiveColor;
		
		applyIconTint(nameSwitch.isChecked());
	}
	
	public Device getDevice() { return device; }
	
	public boolean isChecked() {
		return nameSwitch.isChecked();
	}
	
	private void applyIconTint(boolean checked) {
		if (checked) {
			iconView.setColorFilter(activeColor, PorterDuff.Mode.MULTIPLY);
		} else {
			iconView.setColorFilter(inactiveColor, PorterDuff.Mode.MULTIPLY);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
		applyIconTint(isChecked);
		
		if (checkedListener != null) {
			checkedListener.onCheckedChanged(switchView, isChecked);
		}
	}
}

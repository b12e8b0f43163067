/*
 * Vertical list of device switches for one alarm. setDevices replaces all rows, and each row
 * reports check changes back here. onCheckedChanged rebuilds the full selection from every row and
 * hands it to the SelectionListener. Colours set with setColors are stored for rows created later
 * and pushed to rows that exist now.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.Device;

import java.util.List;

public class DeviceSelectionListView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	public static interface SelectionListener {
		void onSelectionChanged(com.google.common.collect.ImmutableList<Device.Id> selection);
	}
	
	LayoutInflater inflater;
	
	private SelectionListener selectionListener;
	private int inactiveColor;
	private int activeColor;
	
	public DeviceSelectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DeviceSelectionListView(Context context) {
		super(context);
	}
	
	public void setDevices(AlarmClock alarm, List<Device> devices, Device current) {
		// Every call discards all rows and inflates fresh ones, so any per-row state not held in
		// the alarm is lost.
		removeAllViews();
		for (Device device : devices) {
			boolean isCurrent = current.getId().equals(device.getId());
			// A device is checked only while the alarm is enabled, even if it is in the alarm's
			// device list.
			boolean isChecked = alarm.getDevices().contains(device.getId()) && 
					alarm.isEnabled();
			
			DeviceItem item = createItem(device, isCurrent, isChecked);
			addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	private DeviceItem createItem(Device device, boolean isCurrent, boolean isChecked) {
		// The row is inflated without a parent; its layout params are supplied in setDevices when
		// it is added.
		DeviceItem item = (DeviceItem) inflater.inflate(R.layout.device_item, null);
		item.bindDevice(device, isCurrent, isChecked);
		// The listener is attached after bindDevice, so setting the initial checked state does not
		// report a selection change.
		item.setOnCheckedChangeListener(this);
		item.setColors(inactiveColor, activeColor);
		return item;
	}
	
	public void setColors(int inactiveColor, int activeColor) {
		this.inactiveColor = inactiveColor;
		this.activeColor = activeColor;
		
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			DeviceItem item = (DeviceItem) getChildAt(i);
			item.setColors(inactiveColor, activeColor);
		}
	}
	
	public void setListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.playSoundEffect(SoundEffectConstants.CLICK);
		
		// The selection follows row order: with rows 0 and 2 checked, the listener gets their two
		// ids in that order.
		com.google.common.collect.ImmutableList.Builder selection = com.google.common.collect.ImmutableList.builder();
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			DeviceItem item = (DeviceItem) getChildAt(i);
			if (item.isChecked()) {
				selection.add(item.getDevice().getId());
			}
		}
		
		if (selectionListener != null) {
			selectionListener.onSelectionChanged(selection.build());
		}
	}
}

/*
 * Editable list of devices that reuses rows across updates. setDevices drops rows for ids that
 * have vanished, lines up the rest with the new list by position, binds each row with this view as
 * its listener, and updates the separators. Row events are forwarded to the outside listener when
 * one is set. A draw after layout runs run(), which themes every row from the sampler.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.DeferredCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DevicesFragmentView extends LinearLayout 
		implements Callback, ManageDeviceItem.ManageDeviceItemListener {
	
	private ManageDeviceItem.ManageDeviceItemListener listener;
	private ColorLookup sampler;
	private final int[] screenLocation = new int[2];
	private DeferredCallback drawHook = new DeferredCallback(this);
	LayoutInflater inflater;

	public DevicesFragmentView(Context context) {
		this(context, null);
	}

	public DevicesFragmentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DevicesFragmentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setDevices(List<Device> devices, Device.Id currentDeviceId) {
		Set<Device.Id> visible = new HashSet<Device.Id>();
		for (Device device : devices) {
			visible.add(device.getId());
		}
		
		// Removing a row shifts later children down, so i is stepped back to recheck the same
		// index.
		for (int i = 0; i < getChildCount(); ++i) {
			ManageDeviceItem item = (ManageDeviceItem) getChildAt(i);
			if (!visible.contains(item.getDevice().getId())) {
				removeViewAt(i);
				--i;
			}
		}

		for (int i = 0; i < devices.size(); i++) {
			Device device = devices.get(i);
			ManageDeviceItem item;
			// Past the end, a row is appended; on an id mismatch, a fresh row is inserted at i.
			// For example, with rows [A,B] and devices [B,A], a new row goes in at 0 for B, the
			// old A is reused at 1, and the trailing old B is removed below.
			if (i >= getChildCount()) {
				item = createItem();
				addView(item, i);
			} else {
				Device existing = ((ManageDeviceItem)getChildAt(i)).getDevice();
				if (!existing.getId().equals(device.getId())) {
					item = createItem();
					addView(item, i);
				} else {
					item = (ManageDeviceItem)getChildAt(i);
				}
			}
			// Every row, reused or new, is rebound, so a reused row still receives the latest
			// device and current flag.
			item.bind(device, device.getId().equals(currentDeviceId), this);
		}
		
		// This drops the surplus rows left after insertions.
		while (getChildCount() > devices.size()) {
			removeViewAt(getChildCount() - 1);
		}
		
		updateSeparators();
	}

	private void updateSeparators() {
		for (int i = 0; i < getChildCount(); i++) {
			// Only the first row hides its separator.
			if (i == 0) {
				ManageDeviceItem item = (ManageDeviceItem)getChildAt(i);
				item.setSeparatorVisibility(false);
			} else {
				ManageDeviceItem item = (ManageDeviceItem)getChildAt(i);
				item.setSeparatorVisibility(true);
			}
		}
	}
	
	private ManageDeviceItem createItem() {
		// The parent is passed with attachToRoot false, so the row gets LinearLayout params
		// without being added yet.
		return (ManageDeviceItem) inflater.inflate(R.layout.manage_device_item, this, false);
	}
	
	public void setSampler(ColorLookup sampler) {
		this.sampler = sampler;
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		drawHook.requestRun(changed);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawHook.runIfPending();
		super.dispatchDraw(canvas);
	}

	@Override
	public void run() {
		for (int i = 0; i < getChildCount(); ++i) {
			((ManageDeviceItem) getChildAt(i)).applyTheme(sampler);
		}
	}
	
	public void setListener(ManageDeviceItem.ManageDeviceItemListener listener) {
		this.listener = listener;
	}
	
	public void refreshItems() {
		for (int i = 0; i < getChildCount(); ++i) {
			((ManageDeviceItem) getChildAt(i)).commitName();
		}
	}

	@Override
	public void onDeleteRequested(ManageDeviceItem item) {
		if (listener != null) {
			listener.onDeleteRequested(item);
		}
	}

	@Override
	public void onNameChanged(ManageDeviceItem item, String text) {
		if (listener != null) {
			listener.onNameChanged(item, text);
		}
	}
}

/*
 * When the local device is added, this adds its id to every enabled alarm that does not yet list
 * it and commits the changes. It then offers an undo through the attached UIMessageManager. If no
 * message manager is attached at that moment, a "pendingDeviceAdded" preference records the event,
 * and attachMessageManager replays it. The alarm edits run on BackgroundExecutor, the undo message
 * is posted through the handler, and undo removes the device from exactly the alarm ids that were
 * changed.
 */
package ch.garsavel.timely.notification;

import android.os.Handler;
import android.view.View;

import ch.garsavel.timely.alarm.OnStartListener;
import ch.garsavel.timely.data.AlarmChange;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.Change;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.preference.UserSharedPreferences;

import com.google.api.client.util.Sets;
import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocalDeviceAddedHelper
		implements OnStartListener {

	@Inject DataManager dataManager;
	@Inject UserSharedPreferences userPrefs;

	/**
	 * new Handler() binds to the looper of the constructing thread, so the helper must be built on
	 * a thread that has a looper.
	 */
	private Handler handler = new Handler();

	private UIMessageManager messageManager;

	@Inject
	public LocalDeviceAddedHelper() {
	}

	@Override
	public void onLocalDeviceAdded() {
		if (hasMessageManager()) {
			scheduleDeviceSync();
		} else {
			markPendingDeviceAdded();
		}
	}

	private void scheduleDeviceSync() {
		// The pending flag is cleared before the work starts, so a later attachMessageManager does
		// not run it a second time.
		userPrefs.edit().putBoolean("pendingDeviceAdded", false).apply();

		com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				addDeviceToAlarms();
			}
		});
	}

	private void addDeviceToAlarms() {
		List<AlarmClock> localAlarms = dataManager.getAlarmClocks();
		final Device device = dataManager.getDefaultDevice();

		final ImmutableList.Builder changeSetBuilder = ImmutableList.builder();
		final Set<AlarmClock.Id> changedIds = Sets.newHashSet();
		for (AlarmClock localAlarm : localAlarms) {
			// Only enabled alarms that do not already contain the device are changed. Their ids
			// are collected for a later undo.
			if(localAlarm.isEnabled() && !localAlarm.getDevices().contains(device.getId())) {
				changeSetBuilder.add(buildAddDeviceChange(device, localAlarm));
				changedIds.add(localAlarm.getId());
			}
		}
		applyAddedDevice(device, changeSetBuilder.build(), changedIds);
	}

	private void applyAddedDevice(final Device device, ImmutableList<Change> changes, final Set<AlarmClock.Id> ids) {
		// With no changes, nothing is committed and no undo message appears.
		if(changes.isEmpty()) {
			return;
		}

		dataManager.commit(changes, DataListener.DataTopic.DATA, null);

		// The message is posted to the handler's thread instead of being shown from the background
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				showUndoMessage(device, ids);
			}
		});
	}

	private void showUndoMessage(final Device device, final Set<AlarmClock.Id> ids) {
		// If the manager was detached before the post ran, no undo is offered, but the committed
		// changes remain.
		if(messageManager != null) {
			messageManager.showDeviceAdded(device.getName(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
						@Override
						public void run() {
							undoDeviceAdded(ids);
						}
					});
				}
			});
		}
	}

	/**
	 * The alarms are reloaded, so an id whose alarm has since been deleted is skipped. Only the
	 * remaining alarms get a removal change.
	 */
	private void undoDeviceAdded(Set<AlarmClock.Id> changedIds) {
		List<AlarmClock> alarms = dataManager.getAlarmClocks();
		final Device device = dataManager.getDefaultDevice();

		final ImmutableList.Builder changeSetBuilder = ImmutableList.builder();
		for (AlarmClock alarm : alarms) {
			if(changedIds.contains(alarm.getId())) {
				changeSetBuilder.add(buildRemoveDeviceChange(device, alarm));
			}
		}
		applyChanges(changeSetBuilder.build());
	}

	private void applyChanges(ImmutableList<Change> changeSet) {
		if(changeSet.isEmpty()) return;
		dataManager.commit(changeSet, DataListener.DataTopic.DATA, null);
	}

	private AlarmChange buildRemoveDeviceChange(Device device, AlarmClock alarm) {
		return AlarmChange.AlarmChangeBuilder
				.forUpdate(alarm)
				.setDevices(withoutDevice(alarm.getDevices(), device))
				.toChange();
	}

	private ImmutableList<Device.Id> withoutDevice(ImmutableList<Device.Id> devices, Device device) {
		ImmutableList.Builder builder = ImmutableList.builder();
		Iterator<Device.Id> idIterator = devices.iterator();
		while (idIterator.hasNext()) {
			Device.Id id = idIterator.next();
			// Every occurrence of the device id is dropped, and the order of the other ids is
			// kept.
			if (!id.equals(device.getId())) {
				builder.add(id);
			}
		}
		return builder.build();
	}

	private AlarmChange buildAddDeviceChange(Device device, AlarmClock localAlarm) {
		return AlarmChange.AlarmChangeBuilder
				.forUpdate(localAlarm)
				.setDevices(ImmutableList.<Device.Id>builder().add(device.getId()).addAll(localAlarm.getDevices()).build())
				.toChange();
	}

	private void markPendingDeviceAdded() {
		userPrefs.edit().putBoolean("pendingDeviceAdded", true).apply();
	}

	private boolean hasMessageManager() {
		return messageManager != null;
	}

	public void attachMessageManager(UIMessageManager messageManager) {
		this.messageManager = messageManager;
		// Setting the manager before flushing lets replayed work find it and show the undo
		// message.
		flushPending();
	}

	private void flushPending() {
		if(messageManager == null) return;

		if (userPrefs.getBoolean("pendingDeviceAdded", false)) {
			scheduleDeviceSync();
		}
	}

	/**
	 * After detaching, onLocalDeviceAdded only records the pending flag until a manager is
	 * attached again.
	 */
	public void detachMessageManager() {
		this.messageManager = null;
	}
}

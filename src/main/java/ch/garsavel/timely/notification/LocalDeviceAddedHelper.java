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

import com.google.a.a.f.ad;
import com.google.b.b.q;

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

	private Handler handler = new Handler();

	private UIMessageManager messageManager;

	@Inject
	public LocalDeviceAddedHelper() {
	}

	@Override
	public void onAlarmEvent() {
		if (hasMessageManager()) {
			scheduleDeviceSync();
		} else {
			markPendingDeviceAdded();
		}
	}

	private void scheduleDeviceSync() {
		// The flag is cleared before the work starts, so a later attach does not run it again.
		userPrefs.edit().putBoolean("pendingDeviceAdded", false).apply();

		com.b.a.a.a.a(new Runnable() {
			@Override
			public void run() {
				addDeviceToAlarms();
			}
		});
	}

	private void addDeviceToAlarms() {
		List<AlarmClock> localAlarms = dataManager.getAlarmClocks();
		final Device device = dataManager.getDefaultDevice();

		final q.a changeSetBuilder = q.h();
		final Set<AlarmClock.Id> changedIds = ad.a();
		for (AlarmClock localAlarm : localAlarms) {
			// Only enabled alarms that lack the device are changed. A default device must exist
			// whenever such alarms exist, because getId is called on it.
			if(localAlarm.isEnabled() && !localAlarm.getDevices().contains(device.getId())) {
				changeSetBuilder.c(buildAddDeviceChange(device, localAlarm));
				// The changed ids are kept, so undo touches only these alarms.
				changedIds.add(localAlarm.getId());
			}
		}
		applyAddedDevice(device, changeSetBuilder.a(), changedIds);
	}

	private void applyAddedDevice(final Device device, q<Change> changes, final Set<AlarmClock.Id> ids) {
		// With nothing changed, no commit happens and no undo message is shown.
		if(changes.isEmpty()) {
			return;
		}

		dataManager.commit(changes, DataListener.DataTopic.DATA, null);

		// The message is posted to the handler's thread. messageManager is checked again there,
		// since it may have been detached meanwhile.
		handler.post(new Runnable() {
			@Override
			public void run() {
				showUndoMessage(device, ids);
			}
		});
	}

	private void showUndoMessage(final Device device, final Set<AlarmClock.Id> ids) {
		if(messageManager != null) {
			messageManager.showDeviceAdded(device.getName(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					com.b.a.a.a.a(new Runnable() {
						@Override
						public void run() {
							undoDeviceAdded(ids);
						}
					});
				}
			});
		}
	}

	private void undoDeviceAdded(Set<AlarmClock.Id> changedIds) {
		// Alarms are re-read, so ones deleted since the add are skipped.
		List<AlarmClock> alarms = dataManager.getAlarmClocks();
		final Device device = dataManager.getDefaultDevice();

		final q.a changeSetBuilder = q.h();
		for (AlarmClock alarm : alarms) {
			if(changedIds.contains(alarm.getId())) {
				changeSetBuilder.c(buildRemoveDeviceChange(device, alarm));
			}
		}
		applyChanges(changeSetBuilder.a());
	}

	private void applyChanges(q<Change> changeSet) {
		if(changeSet.isEmpty()) return;
		dataManager.commit(changeSet, DataListener.DataTopic.DATA, null);
	}

	private AlarmChange buildRemoveDeviceChange(Device device, AlarmClock alarm) {
		return AlarmChange.AlarmChangeBuilder
				.forUpdate(alarm)
				.setDevices(withoutDevice(alarm.getDevices(), device))
				.toChange();
	}

	private q<Device.Id> withoutDevice(q<Device.Id> devices, Device device) {
		q.a builder = q.h();
		Iterator<Device.Id> idIterator = devices.a();
		while (idIterator.hasNext()) {
			Device.Id id = idIterator.next();
			// Every occurrence of the device id is dropped, and the other ids keep their order.
			if (!id.equals(device.getId())) {
				builder.c(id);
			}
		}
		return builder.a();
	}

	private AlarmChange buildAddDeviceChange(Device device, AlarmClock localAlarm) {
		return AlarmChange.AlarmChangeBuilder
				.forUpdate(localAlarm)
				.setDevices(q.h().c(device.getId()).b(localAlarm.getDevices()).a())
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
		flushPending();
	}

	private void flushPending() {
		if(messageManager == null) return;

		if (userPrefs.getBoolean("pendingDeviceAdded", false)) {
			scheduleDeviceSync();
		}
	}

	public void detachMessageManager() {
		this.messageManager = null;
	}
}

/*
 * Registers the device with GCM and stores the registration id as the description of the default
 * device. register checks the device and manifest first. If no id is stored yet, it starts
 * registration, and the new id arrives later through GCMIntentService.onRegistered. Otherwise it
 * pushes the stored id straight away. updateRegistrationId commits a DeviceRename on a static
 * serial executor, so updates run off the caller's thread and in the order they were submitted.
 */
package ch.garsavel.timely.messenger;

import android.content.Context;
import android.text.TextUtils;

import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.DeviceRename;
import ch.garsavel.timely.util.ExecutorUtils;

import com.google.android.gcm.GCMRegistrar;
import com.google.common.collect.ImmutableList;

import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Registrar {

	/**
	 * GCMIntentService reads this sender id in its constructor, and register reuses it.
	 */
	static String senderId = "YOUR_GCM_SENDER_ID";
	private final Context context;
	private final DataManager dataManager;

	/**
	 * The executor is static, so every Registrar instance shares one queue.
	 */
	private static final Executor executor = ExecutorUtils.newSerialExecutor("RegistrarSerialExecutor");

	@Inject public Registrar(Context context, DataManager dataManager) {
		this.context = context;
		this.dataManager = dataManager;
	}

	public void register() {
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		String registrationId = GCMRegistrar.getRegistrationId(context);
		// GCMRegistrar returns an empty string when it has no stored id. In that case a
		// registration request is sent instead of a rename.
		if (registrationId.equals("")) {
			GCMRegistrar.register(context, senderId);
		} else {
			updateRegistrationId(registrationId);
		}
	}

	public void updateRegistrationId(final String registrationId) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Device defaultDevice = dataManager.getDefaultDevice();
				// The rename is skipped when there is no default device or its description already
				// equals the id. TextUtils.equals treats two nulls as equal, so a repeated null
				// does not commit again.
				if(defaultDevice != null && !TextUtils.equals(defaultDevice.getDescription(), registrationId)) {
					DeviceRename rename = new DeviceRename(defaultDevice.getId(), registrationId);
					dataManager.commit(ImmutableList.of(rename), DataListener.DataTopic.DATA, null);
				}
			}
		});
	}
}

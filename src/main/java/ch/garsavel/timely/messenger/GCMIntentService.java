/*
 * Handles Google Cloud Messaging callbacks for the app. The constructor passes Registrar.senderId
 * to the base service. onCreate fills the injected fields from the application's object graph.
 * Registration and unregistration events update the stored registration id through Registrar. A
 * "sync" message hands its account, lastSynced and etag extras to SyncScheduler.applyBackoff. Each
 * callback uses fields that stay null until the inject call in onCreate has run.
 */
package ch.garsavel.timely.messenger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.inject.TimelyApp;
import ch.garsavel.timely.sync.SyncScheduler;

import com.google.android.gcm.GCMBaseIntentService;

import javax.inject.Inject;

public class GCMIntentService extends GCMBaseIntentService {

	Handler handler;
	@Inject DataManager dataManager;
	@Inject Registrar registrar;
	@Inject SyncScheduler syncScheduler;

	public GCMIntentService() {
		super(Registrar.senderId);
	}

	@Override public void onCreate() {
		super.onCreate();
		handler = new Handler();
		((TimelyApp) getApplication()).getObjectGraph().inject(this);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("Timely", "GCMIntentService.onError(). Messaging error. Id: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// An intent with no extras is ignored, because every field below is read from the bundle.
		if(extras == null) return;

		String msg = extras.getString("msg");
		String lastSynced = extras.getString("lastSynced");
		String etag = extras.getString("etag");
		String account = extras.getString("account");

		if("sync".equals(msg)) {
			// lastSynced must be a decimal number. If it is missing or not numeric, Long.valueOf
			// throws NumberFormatException and applyBackoff is never reached.
			syncScheduler.applyBackoff(account, Long.valueOf(lastSynced), etag);
		}
		"referral".equals(msg);
		"iab".equals(msg);
	}


	@Override
	protected void onRegistered(Context context, String registrationId) {
		registrar.updateRegistrationId(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// Passing null makes Registrar overwrite the default device's description, unless that
		// description is already null.
		registrar.updateRegistrationId(null);
	}
}

/*
 * Sends GCM broadcasts to GCMIntentService by returning that class's name to the base receiver.
 */
package ch.garsavel.timely.messenger;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class MyGCMBroadcastReceiver extends GCMBroadcastReceiver {
	/** Returns the intent service class name. */
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getName();
	}
}

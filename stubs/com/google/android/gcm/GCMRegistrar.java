// Stand-in for the Google Cloud Messaging client's GCMRegistrar (push messaging can't be had here).
// A registration never reaches a server: register() makes an id on the device and hands it to the
// app's receiver as the registration callback would; the id is kept in the app's preferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() { }

    /** Nothing to check: there is no messaging framework on the device here. */
    public static void checkDevice(Context context) { }

    /** Nothing to check: the manifest's receiver and service are not looked up here. */
    public static void checkManifest(Context context) { }

    /** The stored registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        context.sendBroadcast(new Intent(ACTION_REGISTRATION)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString()));
    }

    static void setRegistrationId(Context context, String registrationId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(PROPERTY_REG_ID, registrationId).commit();
    }
}

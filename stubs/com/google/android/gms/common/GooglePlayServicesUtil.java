// Stand-in for Google Play services' GooglePlayServicesUtil (Play services can't be had here). It
// answers "available" (SUCCESS, 0), so the app starts as on a device with Play services and never
// asks for a repair.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() { }

    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    /** No error is one the user could repair here: there is no Play services app to update. */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /** Never reached, since no error is user-recoverable; there is no dialog to show. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        return null;
    }
}

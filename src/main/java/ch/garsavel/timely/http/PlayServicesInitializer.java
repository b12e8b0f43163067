/*
 * Asks Google Play services to install or update the device's security provider. If the services
 * are missing or need repair, the error is logged rather than thrown, so the caller carries on.
 */
package ch.garsavel.timely.http;

import android.content.Context;
import android.util.Log;

public class PlayServicesInitializer {
    private static final String TAG = "c";

    private PlayServicesInitializer() { }

    public static void init(Context context) {
        try {
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(context);
        } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
            logError(e);
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
            logError(e);
        }
    }

    private static void logError(Exception e) {
        Log.e(TAG, "Play Services not available.", e);
    }
}

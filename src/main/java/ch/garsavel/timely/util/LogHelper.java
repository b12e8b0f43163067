/*
 * Logs an error message with its throwable under the tag Timely.
 */
package ch.garsavel.timely.util;

import android.util.Log;

public class LogHelper {
    public static void logError(String message, Throwable e) {
        Log.e("Timely", message, e);
    }
}

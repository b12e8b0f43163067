package ch.garsavel.timely.util;

import android.util.Log;

/**
 * Logs messages that only help debugging.
 */
public final class DebugLog {
    private DebugLog() { }

    public static void log(String message) {
        Log.d("Timely", message);
    }
}

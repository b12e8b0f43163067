/*
 * The manufacturer string is lowercased with the English locale, so locale-specific case rules
 * cannot break the match.
 */
package ch.garsavel.timely.util;

import android.os.Build;

import java.util.Locale;

public class DeviceUtils {
    public static boolean isSonyDevice() {
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("sony");
    }
}

/*
 * Reads sync settings once, during class initialization, from system properties via StringLookup:
 * the server root URL, whether it differs from the built-in default, and whether gzip is turned
 * off. An invalid root URL is logged and replaced by the default.
 */
package ch.garsavel.timely.sync;

import android.util.Log;
import android.webkit.URLUtil;

import ch.garsavel.timely.strings.StringLookup;

public class SyncConfig {
  /**
   * Declared before customRootSet, which reads this field during the same static initialization.
   */
  public static final String syncRoot = readSyncRoot();
  // Identity comparison detects whether the default root was replaced.
  public static final boolean customRootSet = syncRoot != "https://endpoint.example/_ah/api/";

  public static final String apiKey = readApiKey();
  public static final int apiVersion = readApiVersion();

  /**
   * True only when the property is exactly the string "true"; any other value, or no value, leaves
   * gzip on.
   */
  public static final boolean gzipDisabled = StringLookup.SYSTEM_PROPERTIES.getOrDefault("debug.timely.gzipoff", "false").equals("true");

  private static String readSyncRoot() {
    String root = StringLookup.SYSTEM_PROPERTIES.getOrDefault("debug.timely.syncroot", "https://endpoint.example/_ah/api/");
    // Only a non-default value is validated, and it must be a well-formed http or https URL.
    if (root != "https://endpoint.example/_ah/api/" && (!URLUtil.isValidUrl(root) || !URLUtil.isNetworkUrl(root))) {
      Log.e("Timely", "Invalid value for property debug.timely.syncroot: " + root);
      root = "https://endpoint.example/_ah/api/";
    }
    return root;
  }

  private static String readApiKey() {
    return null;
  }

  private static int readApiVersion() {
    return 0;
  }
}

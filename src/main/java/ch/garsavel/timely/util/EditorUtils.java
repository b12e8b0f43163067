package ch.garsavel.timely.util;

import android.content.SharedPreferences;

/**
 * Ends a preferences edit: apply writes to disk in the background, commit writes before returning.
 */
public class EditorUtils {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static void commit(SharedPreferences.Editor editor) {
        editor.commit();
    }
}

package ch.garsavel.timely.preference;

import android.content.Context;

import com.googlecode.androidannotations.api.BackgroundExecutor;

/**
 * Reads both preference files on the background executor at start-up, so that the first reads on
 * the main thread find them loaded instead of waiting for the disk.
 */
public class PreferenceInitializer {
    public static void initializeInBackground(final Context context) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                new UserSharedPreferences(context).getAll();
                new AllUsersSharedPreferences(context).getAll();
            }
        });
    }
}

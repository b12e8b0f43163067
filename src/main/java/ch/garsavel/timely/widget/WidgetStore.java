/*
 * Keeps each widget's last known width and height in shared preferences under keys built from the
 * widget id, so sizes outlive a single broadcast.
 */
package ch.garsavel.timely.widget;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Point;

import ch.garsavel.timely.preference.AllUsersSharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WidgetStore {
    private final SharedPreferences prefs;

    @Inject
    public WidgetStore(AllUsersSharedPreferences prefs) {
        this.prefs = prefs;
    }

    @SuppressLint("CommitPrefEdits")
    public void saveSize(int appWidgetId, int width, int height) {
        // Keys are the prefix plus the id, so widget 7 uses width7 and height7; apply writes to
        // disk later, but later reads already see the new values.
        prefs.edit()
                .putInt("width" + appWidgetId, width)
                .putInt("height" + appWidgetId, height)
                .apply();
    }

    public Point loadSize(int appWidgetId) {
        Point result = new Point();
        // -1 when nothing is stored, which WidgetProvider.renderWidget turns into its default
        // size.
        result.x = prefs.getInt("width" + appWidgetId, -1);
        result.y = prefs.getInt("height" + appWidgetId, -1);

        return result;
    }

    @SuppressLint("CommitPrefEdits")
    public void removeSize(int appWidgetId) {
        // Removing keys that were never stored leaves the preferences unchanged.
        prefs.edit()
             .remove("width" + appWidgetId)
             .remove("height" + appWidgetId)
             .apply();
    }
}

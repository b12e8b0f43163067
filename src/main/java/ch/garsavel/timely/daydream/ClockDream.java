/*
 * Runs the clock as an Android daydream. onCreate fills the injected fields from the application's
 * object graph, and onAttachedToWindow reads the dimmed preference, inflates the layout and passes
 * its root and window to DreamManager. The start and stop callbacks then hand over to that same
 * DreamManager, so injection must finish before the window is attached.
 */
package ch.garsavel.timely.daydream;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.dreams.DreamService;
import android.view.View;

import ch.garsavel.timely.R;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.inject.TimelyApp;
import ch.garsavel.timely.preference.UserSharedPreferences;

import javax.inject.Inject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ClockDream extends DreamService {
    @Inject
    DreamManager dreamManager;
    @Inject
    UserSharedPreferences userPrefs;
    @Inject
    protected Analytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        ((TimelyApp) getApplication()).getObjectGraph().inject(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An unset preference counts as not dimmed.
        boolean dim = userPrefs.getBoolean("dimmed", false);

        setFullscreen(true);
        setScreenBright(true);
        setContentView(R.layout.clock_dream);

        View root = findViewById(R.id.dream_root);

        // A top margin of 0 leaves the clock container where the layout places it.
        dreamManager.attachViews(dim, root, getWindow(), 0);
    }

    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();

        analytics.trackDreamStarted();
        dreamManager.startDreaming();
    }

    @Override
    public void onDreamingStopped() {
        super.onDreamingStopped();

        dreamManager.stopDreaming();
    }
}

/*
 * Sets fields from system services and string resources, then reroutes five base methods.
 * loadAlarm and reloadAlarm run their base versions on the BackgroundExecutor. onAlarmLoaded,
 * onAlarmReloaded and onChanged run theirs through a main-thread Handler. Each override returns at
 * once, and the base work runs later on the other thread.
 */
package ch.garsavel.timely.services;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Handler;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.AlarmPlayer;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.Settings;

/**
 * The service class named in every intent. It sets the system services and labels before the base
 * class's onCreate runs. Alarms are read and their players prepared in the background; the results
 * and data changes are handled on the main thread.
 */
public final class AlarmService_
    extends AlarmService
{

    /**
     * Created while the service object is constructed, so it binds to that thread's Looper, which
     * is the main thread for a framework-started service.
     */
    private Handler handler_ = new Handler();

    private void init_() {
        audioManager = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));
        keyguardManager = ((KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE));
        Resources resources_ = this.getResources();
        dismissLabel = resources_.getString(R.string.dismiss);
        snoozeLabel = resources_.getString(R.string.snooze);
        defaultTitle = resources_.getString(R.string.app_name);
    }

    @Override
    public void onCreate() {
        // Running init_ first means these fields are already set when the base onCreate runs.
        init_();
        super.onCreate();
    }

    @Override
    public void loadAlarm(final AlarmClock.Id id) {
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The qualified super call runs the base implementation; calling loadAlarm here
                // would re-enter this override and queue itself again.
                AlarmService_.super.loadAlarm(id);
            }
        });
    }

    @Override
    public void onAlarmLoaded(final AlarmClock clock, final AlarmPlayer player, final AlarmClock.Id id, final Settings settings) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // The base handler is always run on the main thread, whatever thread delivered the
                // result; the parameters are final so the Runnable can capture them.
                AlarmService_.super.onAlarmLoaded(clock, player, id, settings);
            }

        });
    }

    @Override
    public void reloadAlarm(final AlarmClock.Id id) {
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AlarmService_.super.reloadAlarm(id);
            }
        });
    }

    @Override
    public void onAlarmReloaded(final AlarmClock clock, final AlarmClock.Id id) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AlarmService_.super.onAlarmReloaded(clock, id);
            }

        });
    }

    @Override
    public void onChanged(final ChangeIds changeIds, final DataListener.DataTopic topic) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // Data changes share this handler with alarm results, so all of them run on one
                // thread in the order they were posted.
                AlarmService_.super.onChanged(changeIds, topic);
            }

        });
    }

}

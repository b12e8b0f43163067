package ch.garsavel.timely.services;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;

import ch.garsavel.timely.R;

/**
 * The service class named in every intent. It sets the system services and labels before the base
 * class's onCreate runs.
 */
public final class AlarmService_
    extends AlarmService
{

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
        init_();
        super.onCreate();
    }

}

/*
 * Resets the default sound when a trial expires, handing the work to a background executor.
 */
package ch.garsavel.timely.billing;

import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.data.DataManager;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import javax.inject.Inject;

public class ResetDefaultSoundTrialListener implements TrialExpiryListener {
    @Inject RingtoneRegistry ringtoneRegistry;
    @Inject DataManager dataManager;

    private final Runnable resetSoundRunnable = new ResetSoundRunnable(this);

    @Override
    public void onTrialExpired() {
        // Reuses the one runnable built for this listener, so repeated expiries queue the same
        // instance.
        BackgroundExecutor.execute(resetSoundRunnable);
    }
}

/*
 * Hosts a FragmentRotateView that switches between two sides, and passes pause, resume, hide and
 * show on to it once it is bound. The active side is saved to preferences under "activeSide" in
 * onStop and restored in handleIntent before the intent is applied. A flipSide call that comes
 * before the view is bound is remembered and replayed by applyPendingFlip. Ringtone choices are
 * written to the settings through DataManager.
 */
package ch.garsavel.timely.fragment;

import android.content.Intent;

import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.SettingsChange;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.view.FragmentRotateView;

import javax.inject.Inject;

public class TimerStopWatchFragment
    extends BaseFragment
    implements RotateListener
{

    /**
     * Bound by the subclass after the view is created and null before that, which is why the
     * lifecycle forwarders check it.
     */
    FragmentRotateView rotateView;

    @Inject
    DataManager dataManager;

    @Inject
    UserSharedPreferences userPrefs;

    /**
     * Set when a flip was requested before the rotate view was bound.
     */
    private boolean pendingFlip;

    public FragmentRotateView getRotateView() {
        return rotateView;
    }

    @Override
    public void setSide(int s) {
        // Has no null check, unlike flipSide, so calling it before rotateView is bound throws.
        rotateView.flipSide(s);
    }

    @Override
    public void flipSide() {
        // When bound, this refreshes rotateView's action bar; otherwise it records the request for
        // applyPendingFlip.
        if (rotateView!= null) {
            rotateView.refreshActionBar();
        } else {
            pendingFlip = true;
        }
    }

    /**
     * Applies the pending flip.
     */
    public void applyPendingFlip() {
        if (pendingFlip) {
            rotateView.refreshActionBar();
            pendingFlip = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        saveActiveSide();
    }

    /**
     * Saves the preferred active side.
     */
    private void saveActiveSide() {
        // Stores the side's ordinal; handleIntent reads it back, with 1 as the default when
        // nothing was saved.
        userPrefs.edit().putInt("activeSide", rotateView.getSide().ordinal()).apply();
    }

    @Override
    public void handleIntent(Intent intent) {
        int lastSide = userPrefs.getInt("activeSide", 1);
        rotateView.setSideFromLastState(lastSide);
        rotateView.applyIntent(intent);
    }

    @Override
    public void pause() {
        super.pause();
        if (rotateView!= null) {
            rotateView.pauseFragments();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (rotateView!= null) {
            rotateView.resumeFragments();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (rotateView!= null) {
            rotateView.hideFragments();
        }
    }

    @Override
    public void show() {
        super.show();
        if (rotateView!= null) {
            rotateView.showFragments();
        }
    }

    public void selectRingtone(RingtoneRegistry.Ringtone ringtone) {
        // Goes through saveRingtone, so a subclass override such as the background one in
        // TimerStopWatchFragment_ applies.
        saveRingtone(ringtone);
    }

    void saveRingtone(RingtoneRegistry.Ringtone ringtone) {
        // Starts the builder from the current settings, so the timer ringtone id is the only value
        // that differs in the committed change.
        SettingsChange.SettingsChangeBuilder settingsChangeBuilder = SettingsChange.SettingsChangeBuilder.fromSettings(
            dataManager.getSettings()
        );
        settingsChangeBuilder.setTimerRingtoneId(ringtone.getId());
        dataManager.commit(settingsChangeBuilder.buildChange(), DataListener.DataTopic.DATA, null);
    }

}

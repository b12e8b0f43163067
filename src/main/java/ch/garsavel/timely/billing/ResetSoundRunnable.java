/*
 * Builds a settings change from the current settings and commits it as one DATA-topic change
 * through the listener's data manager. It does so only when the current ringtone differs from the
 * registry's default.
 */
package ch.garsavel.timely.billing;

import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.data.SettingsChange;

import com.google.common.collect.ImmutableList;

/**
 * Sets the default sound of the settings back to the app's default ringtone.
 */
class ResetSoundRunnable implements Runnable {
    private final ResetDefaultSoundTrialListener listener;

    ResetSoundRunnable(ResetDefaultSoundTrialListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Settings settings = listener.dataManager.getSettings();
        // When no settings are loaded yet, there is nothing to reset.
        if (settings == null) {
            return;
        }
        long defaultId = listener.ringtoneRegistry.getDefaultRingtone().getId();
        SettingsChange.SettingsChangeBuilder builder = SettingsChange.SettingsChangeBuilder.fromSettings(settings);
        // Skipping an equal id avoids a commit that would change nothing.
        if (builder.getRingtoneId() != defaultId) {
            builder.setRingtoneId(defaultId);
            listener.dataManager.commit(ImmutableList.of(builder.buildChange()), DataListener.DataTopic.DATA, null);
        }
    }
}

/*
 * Shows a seek bar that changes the alarm stream volume while it is dragged and previews a
 * ringtone at each change. On OK the slider level stays; on cancel the level captured on first
 * display is written back. onCreate builds a player on the default ringtone, then loadRingtone
 * resolves the configured one and applyRingtone plays it, falling back to the default on null.
 * bindListeners expects audioManager, volumeSeekBar and dialogView to be assigned before it is
 * called. onDestroy releases the player.
 */
package ch.garsavel.timely.dialog;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.alarm.AlarmPlayer;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.sound.OwnSoundManager;
import ch.garsavel.timely.view.ColorableSeekBar;

import javax.inject.Inject;

/**
 * A Dialog from which a user may adjust the alarm volume.
 */
public class AlarmVolumeDialog extends BaseDialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    ColorableSeekBar volumeSeekBar;
    @Inject DataManager dataManager;
    @Inject OwnSoundManager ownSoundManager;
    @Inject RingtoneRegistry ringtoneRegistry;

    /**
     * Alarm volume before any edit, written back on cancel; it is only read from the stream the
     * first time the dialog is created.
     */
    int initialVolume;

    AudioManager audioManager;
    AlarmPlayer ringtonePlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built on the application context, with the default ringtone until the resolved one is
        // applied.
        ringtonePlayer = new AlarmPlayer(getActivity().getApplicationContext(), ringtoneRegistry.getDefaultRingtone());
        loadRingtone();
    }

    void loadRingtone() {
        Settings settings = dataManager.getSettings();
        // The ringtone is resolved from the data manager, the own-sound manager and the settings'
        // auto-dismiss time, then passed on to applyRingtone.
        applyRingtone(ringtoneRegistry.resolveRingtone(dataManager, ownSoundManager, settings.getAutoDismissMillis()));
    }

    void applyRingtone(RingtoneRegistry.Ringtone ringtone) {
        // A null result, for example when nothing resolves, plays the default ringtone instead.
        if (ringtone != null) {
            ringtonePlayer.play(ringtone);
        } else {
            ringtonePlayer.play(ringtoneRegistry.getDefaultRingtone());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player created in onCreate(Bundle); it is not used after this.
        ringtonePlayer.release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogView view = (DialogView) super.onCreateView(inflater, container, savedInstanceState);
        view.setContent(R.string.preference_alarm_volume_title, inflater.inflate(R.layout.alarm_volume_dialog, view, false), android.R.string.ok, android.R.string.cancel);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on first creation: after a recreate the slider may already have changed the stream,
        // so reading it again would lose the level to restore on cancel.
        if (savedInstanceState == null) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        }
    }

    void bindListeners() {
        volumeSeekBar.setOnSeekBarChangeListener(this);
        // Max and progress come straight from the stream, so slider progress is the stream's own
        // volume index and can be written back unchanged.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        volumeSeekBar.setSampler(((MainActivity) getActivity()).getSampler());
        dialogView.getPositiveButton().setOnClickListener(this);
        dialogView.getNegativeButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == dialogView.getPositiveButton()) {
            // Flags 0 sets the level without the system volume UI or a feedback sound.
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumeSeekBar.getProgress(), 0);
            dismiss();
        } else if (view == dialogView.getNegativeButton()) {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, initialVolume, 0);
            dismiss();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The setProgress call in bindListeners also reports a change, with fromUser false, so
        // this check keeps initial setup from altering the volume or playing sound.
        if (fromUser) {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);
            ringtonePlayer.start();
        }
    }

    /**
     * Both tracking callbacks are required by the listener interface and do nothing.
     */
    @Override public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

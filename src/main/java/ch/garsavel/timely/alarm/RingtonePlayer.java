/*
 * Plays a looping sound on the alarm stream with transient audio focus, loading it from a URI with
 * one fallback to a fixed ringtone. A null URI makes the player silent, and then play and pause do
 * nothing, focus calls included. pause stops the player only when play started it.
 */
package ch.garsavel.timely.alarm;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class RingtonePlayer implements AudioManager.OnAudioFocusChangeListener {

    private final RingtoneRegistry.Ringtone fallbackRingtone;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private boolean playing;
    private boolean silent;

    public RingtonePlayer(Context appContext, RingtoneRegistry.Ringtone fallbackRingtone) {
        this.audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        this.fallbackRingtone = fallbackRingtone;
        this.mediaPlayer = new MediaPlayer();

        configurePlayer();
    }

    private void configurePlayer() {
        // reset lets the same MediaPlayer take a new source; the stream type and looping must be
        // set again after it.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mediaPlayer.setLooping(true);
    }

    public void play() {
        if (silent) {
            return;
        }

        audioManager.requestAudioFocus(this, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        mediaPlayer.start();
        this.playing = true;
    }

    public void pause() {
        if (silent) {
            return;
        }

        audioManager.abandonAudioFocus(this);
        if (playing) {
            mediaPlayer.pause();
            this.playing = false;
        }
    }

    public void release() {
        this.playing = false;
        mediaPlayer.release();
    }

    @Override
    public void onAudioFocusChange(int i) {
    }

    public void setSource(Uri soundUri, Context context) {
        loadSource(soundUri, context, false);
    }

    private void loadSource(Uri soundUri, Context context, boolean fallingBack) {
        // Set before loading, so a failed load still leaves silent false.
        this.silent = soundUri == null;

        if (silent) {
            return;
        }

        try {
            configurePlayer();
            mediaPlayer.setDataSource(context, soundUri);
            mediaPlayer.prepare();
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            // A failure while loading the fallback is rethrown unchecked, so there is at most one
            // retry.
            if (fallingBack) {
                throw new RuntimeException(e);
            }

            loadSource(fallbackRingtone.getUri(), context, true);
        }
    }
}

/*
 * Callback interface through which a sound item reports selection, deletion, renaming, playback
 * stopping and changes in playing state.
 */
package ch.garsavel.timely.sound;

import ch.garsavel.timely.data.UserSound;

public interface SoundActionListener {

    public void onSoundSelected(UserSound selectedSound);
    public void onSoundDeleted(UserSound deletedSound);
    public void onSoundRenamed(UserSound sound, String newName);
    public void onPlaybackStopped();

    public void onPlayingChanged(boolean playingState);

}

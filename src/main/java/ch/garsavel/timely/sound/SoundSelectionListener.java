/*
 * Callback for a refresh request and for a sound being enabled or disabled.
 */
package ch.garsavel.timely.sound;

import ch.garsavel.timely.data.UserSound;

public interface SoundSelectionListener {

    void onRefresh();

    void onSoundToggled(UserSound sound, boolean enabledState);

}

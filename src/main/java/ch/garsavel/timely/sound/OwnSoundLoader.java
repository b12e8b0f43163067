/*
 * Fetches user sounds from the DataManager. loadSounds hands the whole batch to the executor, so
 * the lookups run off the caller's thread and each result reaches the listener from the executor's
 * thread. getSound is the synchronous single lookup.
 */
package ch.garsavel.timely.sound;

import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.UserSound;
import ch.garsavel.timely.util.ExecutorUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OwnSoundLoader {
    @Inject
    DataManager dataManager;
    ExecutorService executor = ExecutorUtils.newSerialExecutor("OwnSoundLoaderExecutor");

    public void loadSounds(final List<UserSound.Id> ids, final SoundSelectionListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (UserSound.Id soundId : ids) {
                    UserSound sound = getSound(soundId.getId());
                    // A null listener is accepted: the sounds are still fetched, but nothing is
                    // reported.
                    if (listener != null) {
                        if (sound != null) {
                            listener.onSoundToggled(sound, true);
                        } else {
                            // A sound the DataManager does not return leads to onRefresh instead
                            // of a callback with null, so onSoundToggled only ever receives a
                            // sound.
                            listener.onRefresh();
                        }
                    }
                }
            }
        });
    }

    public UserSound getSound(long soundId) {
        return dataManager.getUserSound(soundId);
    }
}

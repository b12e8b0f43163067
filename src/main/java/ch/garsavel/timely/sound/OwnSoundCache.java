package ch.garsavel.timely.sound;

import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.UserSound;

import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Iterator;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Single shared cache of user sounds, keyed by the id's long value. It listens for data changes so
 * that sounds deleted or changed elsewhere are dropped or reloaded.
 */
@Singleton
public class OwnSoundCache implements DataListener {
    @Inject protected DataManager dataManager;
    @Inject protected OwnSoundLoader ownSoundLoader;
    private HashMap<Long, UserSound> soundsById = new HashMap<Long, UserSound>();
    protected DataListenerManager dataListenerManager;
    boolean registered;

    @Inject
    public OwnSoundCache(DataListenerManager listenerManager) {
        this.dataListenerManager = listenerManager;
        // Registration happens once per instance. The flag lets finalize unregister only what was
        // actually registered.
        synchronized (this) {
            if (!registered) {
                dataListenerManager.register(this);
                registered = true;
            }
        }
    }

    /**
     * Store a sound in the cache. Overwrites existing entries.
     * @param sound The sound to store
     */
    public void cacheSound(UserSound sound) {
        synchronized (this) {
            soundsById.put(sound.getId().getId(), sound);
        }
    }

    /**
     * Retrieves a cached sound. Returns null if the cache does not contain the sound.
     * @param soundId the id of the sound to retrieve
     * @return the cached sound or null on a cache miss
     */
    public UserSound getSound(long soundId) {
        synchronized (this) {
            return soundsById.get(soundId);
        }
    }

    /**
     * Removes a sound from the cache.
     * @param soundId the id of the sound to remove
     */
    public void removeSound(long soundId) {
        synchronized (this) {
            soundsById.remove(soundId);
        }
    }

    /**
     * Looks up by soundId.getId(), the same key cacheSound stores under.
     */
    public boolean containsSound(UserSound.Id soundId) {
        synchronized (this) {
            return soundsById.get(soundId.getId()) != null;
        }
    }

    @Override
    public void onChanged(ChangeIds changedIds, DataListener.DataTopic dataTopic) {
        // Changes committed under SOUND_MANAGMENT are skipped, because OwnSoundManager updates
        // this cache itself whenever it commits under that topic.
        if (dataTopic == DataListener.DataTopic.SOUND_MANAGMENT) {
            return;
        }
        // Deletes are applied at once. Inserted and updated ids are then reloaded on the loader
        // thread and re-cached through soundListener.
        Iterator iterator = changedIds.getSoundDeleteIds().iterator();
        while (iterator.hasNext()) {
            removeSound(((UserSound.Id) iterator.next()).getId());
        }
        ImmutableList<UserSound.Id> added = changedIds.getSoundInsertIds();
        if (!added.isEmpty()) {
            ownSoundLoader.loadSounds(added, soundListener);
        }
        ImmutableList<UserSound.Id> updated = changedIds.getSoundUpdateIds();
        if (!updated.isEmpty()) {
            ownSoundLoader.loadSounds(updated, soundListener);
        }
    }

    /**
     * Caches every sound the loader finds. onRefresh, sent for ids the store returns null for,
     * leaves the cache unchanged.
     */
    private final SoundSelectionListener soundListener = new SoundSelectionListener() {
        @Override
        public void onSoundToggled(UserSound sound, boolean setSelected) {
            cacheSound(sound);
        }

        @Override
        public void onRefresh() {
        }
    };

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (registered) {
            dataListenerManager.unregister(this);
            registered = false;
        }
    }
}

package ch.garsavel.timely.sound;

import android.net.Uri;

import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.data.SoundChange;
import ch.garsavel.timely.data.SoundChange.SoundChangeBuilder;
import ch.garsavel.timely.data.UserSound;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Provides and manages custom sounds. Loaded sounds are internally cached until they are deleted.
 */
public class OwnSoundManager {

    /**
     * Each injection builds a new manager. The cache and loader are singletons, so every manager
     * sees the same cached sounds.
     */
    @Inject
    DataManager dataManager;
    @Inject
    OwnSoundCache soundCache;
    @Inject
    OwnSoundLoader soundLoader;
    @Inject
    IdGenerator idGenerator;
    @Inject
    protected DataListenerManager dataListenerManager;

    @Inject
    public OwnSoundManager() {
    }

    /**
     * Creates a new user sound.
     *
     * @param uri  initial sound uri on the current device
     * @param name initial sound name
     * @return entity id of the newly created sound
     */
    public UserSound.Id createSound(String uri, String name) {
        UserSound.Id id = idGenerator.create(UserSound.Id.FACTORY);

        SoundChangeBuilder builder = SoundChangeBuilder.create(id);
        HashMap<Long, String> localUris = new HashMap<Long, String>();
        // Uris are keyed by device id. Only the current device's entry is set here.
        localUris.put(dataManager.getCurrentDeviceId().getId(), uri);
        builder.setLocalizedNames(localUris);
        builder.setName(name);

        builder.setDuration(DateTime.now(DateTimeZone.UTC));

        SoundChange soundChange = builder.buildChange();
        // Committed under SOUND_MANAGMENT so that OwnSoundCache.onChanged ignores it. The cache is
        // filled directly on the next line instead.
        dataManager.commitDelayed(ImmutableList.of(soundChange), DataListener.DataTopic.SOUND_MANAGMENT, null, 0);
        // Cached from the builder right away, so getSound finds the new sound before the delayed
        // commit has been written.
        soundCache.cacheSound(builder.build());
        return id;
    }

    /**
     * Loads a custom sound from the local data store.
     *
     * @param soundId  the unique id of the sound
     * @param listener optional listener that will be called with the sound
     */
    public void loadSound(long soundId, SoundSelectionListener listener) {
        // A single id uses the cached entry when there is one (override is false).
        ImmutableList<UserSound.Id> ids = ImmutableList.of(new UserSound.Id(soundId));
        loadSounds(ids, listener, false);
    }

    /**
     * Loads all given custom sounds from the local data store.
     *
     * @param soundIds      the ids of the sounds to load
     * @param soundListener optional listener that will be called once per sound
     * @param override      flag denoting whether the data store should be checked even if the cache already contains sound entries with given ids
     */
    public void loadSounds(ImmutableList<UserSound.Id> soundIds, final SoundSelectionListener soundListener, boolean override) {
        // check cache first, load missed
        ArrayList<UserSound.Id> cacheMisses = new ArrayList<UserSound.Id>();
        Iterator iterator = soundIds.iterator();
        while (iterator.hasNext()) {
            UserSound.Id soundId = (UserSound.Id) iterator.next();
            // With override set, every id goes to the store even if it is cached. The cached entry
            // is replaced when the load returns.
            if (!soundCache.containsSound(soundId) || override) {
                cacheMisses.add(soundId);
            } else {
                UserSound sound = soundCache.getSound(soundId.getId());
                if (soundListener != null) {
                    // Cache hits call back synchronously on the caller's thread with setSelected
                    // false. Store loads call back later on the loader thread with true.
                    soundListener.onSoundToggled(sound, false);
                }
            }
        }

        if (!cacheMisses.isEmpty()) {
            // load missed
            soundLoader.loadSounds(cacheMisses, new SoundSelectionListener() {
                @Override
                public void onSoundToggled(UserSound sound, boolean setSelected) {
                    soundCache.cacheSound(sound);
                    if (soundListener != null) {
                        soundListener.onSoundToggled(sound, setSelected);
                    }
                }

                @Override
                public void onRefresh() {
                    if (soundListener != null) {
                        soundListener.onRefresh();
                    }
                }
            });
        }
    }

    /**
     * Deletes the given custom sound from the local data store.
     *
     * @param userSound the sound to delete
     */
    public void deleteSound(UserSound userSound) {
        SoundChange deleteChange = SoundChangeBuilder.delete(userSound.getId());
        // Same pattern as createSound: commit under SOUND_MANAGMENT, then update the cache
        // directly.
        dataManager.commitDelayed(ImmutableList.of(deleteChange), DataListener.DataTopic.SOUND_MANAGMENT, null, 0);
        soundCache.removeSound(userSound.getId().getId());
    }

    /**
     * Updates the sound's name.
     *
     * @param sound         the sound to update
     * @param changedName   the new name to assign to the sound
     */
    public void renameSound(UserSound sound, String changedName) {
        SoundChangeBuilder builder = SoundChangeBuilder.fromSound(sound);
        builder.setName(changedName);
        SoundChange localChange = builder.buildChange();
        dataManager.commitDelayed(ImmutableList.of(localChange), DataListener.DataTopic.SOUND_MANAGMENT, null, 0);
        soundCache.cacheSound(builder.build());
    }

    /**
     * Changes the sound's local uri.
     *
     * @param sound          the sound to update
     * @param changedUri the new uri to assign to the sound
     */
    public void updateSoundUri(UserSound sound, Uri changedUri) {
        SoundChangeBuilder builder = SoundChangeBuilder.fromSound(sound);
        // Only the current device's uri entry is written here.
        builder.putLocalizedName(dataManager.getCurrentDeviceId().getId(), changedUri.toString());
        SoundChange localChange = builder.buildChange();
        dataManager.commitDelayed(ImmutableList.of(localChange), DataListener.DataTopic.SOUND_MANAGMENT, null, 0);
        soundCache.cacheSound(builder.build());
    }

    /**
     * Loads the sound as specified by the id only from cache or data store and returns it.
     *
     * @param soundId the id of the sound to load
     * @return the loaded sound or null if the sound is unavailable
     */
    public UserSound getSound(Long soundId) {
        // soundId is unboxed for the lookup, so a null Long throws NullPointerException here.
        UserSound sound = soundCache.getSound(soundId);
        if (sound != null) {
            return sound;
        }
        // load from permanent storage if there was a cache miss
        sound = soundLoader.getSound(soundId);
        if (sound != null) {
            soundCache.cacheSound(sound); // cache result (if something was found)
        }
        return sound;
    }
}

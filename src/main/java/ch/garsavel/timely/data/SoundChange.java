/*
 * Inserts, updates or soft-deletes a user sound stored as a NoteEntry row through the DAO holder's
 * referralDao, and records the sound id under the matching kind. The nested builder creates INSERT
 * changes through create, UPDATE changes through fromSound, and DELETE changes through delete.
 * apply first classifies the stored row, then fills it, sets the flags and reports, and finally
 * chooses between a DAO insert and a DAO update.
 */
package ch.garsavel.timely.data;

import android.util.Log;

import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.db.NoteEntry;

import com.data.orm.BaseDao;

import java.util.HashMap;

import org.joda.time.DateTime;

public class SoundChange extends Change {

    private final UserSound userSound;
    private final SoundOperation operation;

    private SoundChange(UserSound userSound, SoundOperation operation) {
        this.userSound = userSound;
        this.operation = operation;
    }

    /**
     * The row is loaded once for every operation, since both the checks and the reuse of a deleted
     * row depend on it.
     */
    @Override
    public void apply(DaoHolder daoHolder, ChangeIds.ChangeIdsBuilder opCollector, Clock clock) {
        BaseDao<NoteEntry> soundDao = daoHolder.referralDao;
        NoteEntry soundEntry = soundDao.load(userSound.getId().getId());

        // a deleted entry with the same id is reused and updated instead of inserted
        final boolean exists;
        if (operation == SoundOperation.INSERT) {
            if (soundEntry != null) {
                if (soundEntry.isDeleted()) {
                    exists = true;
                } else {
                    // Inserting over a live row with the same id fails loudly instead of
                    // overwriting it.
                    throw new IllegalStateException("Sound exists: " + soundEntry.getId());
                }
            } else {
                soundEntry = new NoteEntry();
                exists = false;
            }
        } else {
            // UPDATE and DELETE on a missing or deleted row only log and return, so nothing is
            // recorded.
            if (soundEntry == null || soundEntry.isDeleted()) {
                Log.w("Timely", "Sound(" + userSound.getId().getId() + " is already deleted. Change dropped.");
                return;
            }
            // For UPDATE and DELETE, exists stays false, and the final write then depends on the
            // operation alone.
            exists = false;
        }

        // Fields are filled before the flags are set, so INSERT's deleted=false and DELETE's
        // deleted=true are the values that end up stored.
        fillEntity(userSound, soundEntry, clock);

        if (operation == SoundOperation.INSERT) {
            soundEntry.setInserted(true);
            soundEntry.setDeleted(false);
            opCollector.addInsert(UserSound.class, userSound.getId());
        } else if (operation == SoundOperation.UPDATE) {
            opCollector.addUpdate(UserSound.class, userSound.getId());
        } else if (operation == SoundOperation.DELETE) {
            soundEntry.setDeleted(true);
            opCollector.addDelete(UserSound.class, userSound.getId());
        }

        // The outcomes are: INSERT with no row calls insert; INSERT over a deleted row calls
        // update, which revives it; UPDATE calls update; DELETE calls update with the deleted flag
        // set.
        if (operation == SoundOperation.INSERT && !exists) {
            soundDao.insert(soundEntry);
        } else if (operation == SoundOperation.UPDATE || exists) {
            soundDao.update(soundEntry);
        } else if (operation == SoundOperation.DELETE) {
            soundDao.update(soundEntry);
        }
    }

    /**
     * Stores id, name and ringtone uris, turns the creation DateTime into a java.util.Date, marks
     * the row dirty and stamps the clock's date.
     */
    private void fillEntity(UserSound sound, NoteEntry entity, Clock clock) {
        entity.populate(sound.getId().getId(),
                sound.getName(),
                sound.getRingtoneUris(),
                sound.getCreatedAt().toDate());
        entity.setDirty(true);
        entity.setLastModified(clock.getDate());
    }

    private static enum SoundOperation {
        UPDATE, INSERT, DELETE
    }

    public static class SoundChangeBuilder {

        private final UserSound.Id soundId;
        private final SoundOperation operation;
        private String name;
        private DateTime duration;
        private HashMap<Long, String> localizedNames;

        public void setLocalizedNames(HashMap<Long, String> localizedNames) {
            this.localizedNames = localizedNames;
        }

        public SoundChangeBuilder(UserSound.Id userSoundId, SoundOperation operation) {
            this.soundId = userSoundId;
            this.operation = operation;
        }

        /**
         * Creates the map on first use, so a builder given no names passes null to UserSound. A
         * repeated ringtone id replaces the earlier string.
         */
        public void putLocalizedName(Long ringtoneId, String uriString) {
            if (localizedNames == null) {
                localizedNames = new HashMap<Long, String>();
            }

            localizedNames.put(ringtoneId, uriString);
        }

        public void setName(String name) {
            com.google.common.base.Preconditions.checkNotNull(name);
            this.name = name;
        }

        public void setDuration(DateTime duration) {
            com.google.common.base.Preconditions.checkNotNull(duration);
            this.duration = duration;
        }

        public UserSound build() {
            return new UserSound(soundId, name, localizedNames, duration);
        }

        public SoundChange buildChange() {
            return new SoundChange(build(), operation);
        }

        /**
         * Starts an UPDATE and copies createdAt into the builder's duration field, which build
         * passes back as the fourth UserSound argument.
         */
        public static SoundChangeBuilder fromSound(UserSound sound) {
            com.google.common.base.Preconditions.checkNotNull(sound.getId());
            SoundChangeBuilder cb = new SoundChangeBuilder(sound.getId(), SoundOperation.UPDATE);
            cb.setName(sound.getName());
            cb.setLocalizedNames(sound.getRingtoneUris());
            cb.setDuration(sound.getCreatedAt());
            return cb;
        }

        public static SoundChangeBuilder create(UserSound.Id id) {
            com.google.common.base.Preconditions.checkNotNull(id);
            return new SoundChangeBuilder(id, SoundOperation.INSERT);
        }

        /**
         * The sound it wraps has name "x", no uris and a DateTime at epoch millis 0. apply runs
         * fillEntity before flagging deletion, so these values are written into the deleted row.
         */
        public static SoundChange delete(UserSound.Id soundId) {
            com.google.common.base.Preconditions.checkNotNull(soundId);
            return new SoundChange(new UserSound(soundId, "x", null, new DateTime(0L)), SoundOperation.DELETE);
        }
    }
}

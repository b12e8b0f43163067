/*
 * Inserts, updates or soft-deletes a user theme held as a GoalEntry row through the DAO holder's
 * clockDao, and records the theme id in the collector. apply classifies the stored row, fills it
 * from the snapshot, sets the flags and reports, then picks a DAO insert or update. The nested
 * builder offers create and fromTheme, which both start an INSERT, and fromBackgroundTheme, which
 * goes through create. delete returns a ready-made DELETE change. No shown factory produces an
 * UPDATE.
 */
package ch.garsavel.timely.data;

import android.util.Log;

import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.db.GoalEntry;

import com.data.orm.BaseDao;

import org.joda.time.DateTime;

public class ThemeChange extends Change {

    private final UserTheme theme;
    private final ThemeOperation operation;

    private ThemeChange(UserTheme theme, ThemeOperation operation) {
        this.theme = theme;
        this.operation = operation;
    }

    /**
     * The row is loaded once, before the branch, because both the duplicate check and the reuse of
     * a deleted row need it.
     */
    @Override
    public void apply(DaoHolder daoHolder, ChangeIds.ChangeIdsBuilder opCollector, Clock clock) {
        BaseDao<GoalEntry> themeDao = daoHolder.clockDao;
        GoalEntry themeEntry = themeDao.load(theme.getId().getId());

        // a deleted entry with the same id is reused and updated instead of inserted
        final boolean exists;
        if (operation == ThemeOperation.INSERT) {
            if (themeEntry != null) {
                if (themeEntry.isDeleted()) {
                    exists = true;
                } else {
                    // A live row with the same id makes INSERT throw, which also applies to
                    // fromTheme changes built for a theme already stored.
                    throw new IllegalStateException("Theme exists: " + themeEntry.getId());
                }
            } else {
                themeEntry = new GoalEntry();
                exists = false;
            }
        } else {
            // UPDATE or DELETE on a missing or deleted row is dropped with a warning, and no id is
            // recorded.
            if (themeEntry == null || themeEntry.isDeleted()) {
                Log.w("Timely", "Device(" + theme.getId().getId() + " is was deleted. Change dropped.");
                return;
            }
            exists = false;
        }

        // Filling happens before the flags, so the deleted flag set below is what gets persisted.
        fillEntity(theme, themeEntry, clock);

        if (operation == ThemeOperation.INSERT) {
            themeEntry.setInserted(true);
            themeEntry.setDeleted(false);
            opCollector.addInsert(UserTheme.class, theme.getId());
        } else if (operation == ThemeOperation.UPDATE) {
            opCollector.addUpdate(UserTheme.class, theme.getId());
        } else if (operation == ThemeOperation.DELETE) {
            themeEntry.setDeleted(true);
            opCollector.addDelete(UserTheme.class, theme.getId());
        }

        // INSERT with no row calls insert, INSERT over a deleted row calls update to revive it,
        // and UPDATE and DELETE both call update.
        if (operation == ThemeOperation.INSERT && !exists) {
            themeDao.insert(themeEntry);
        } else if (operation == ThemeOperation.UPDATE || exists) {
            themeDao.update(themeEntry);
        } else if (operation == ThemeOperation.DELETE) {
            themeDao.update(themeEntry);
        }
    }

    /**
     * Writes the three colors and the createdAt date, then marks the row dirty and stamps the
     * clock's date; createdAt must be non-null.
     */
    private void fillEntity(UserTheme theme, GoalEntry entity, Clock clock) {
        entity.populate(theme.getId().getId(),
                theme.getPrimaryColor(),
                theme.getAccentColor(),
                theme.getBackgroundColor(),
                theme.getCreatedAt().toDate());
        entity.setDirty(true);
        entity.setLastModified(clock.getDate());
    }

    private static enum ThemeOperation {
        UPDATE, INSERT, DELETE
    }

    /**
     * Unset colors default to 0 and backgroundImage to null. build passes these fields to
     * UserTheme in this order: primary, accent, text, then backgroundImage.
     */
    public static class ThemeChangeBuilder {

        private final UserTheme.Id themeId;
        private final ThemeOperation operation;
        private int primaryColor;
        private int accentColor;
        private int textColor;
        private DateTime backgroundImage;

        public ThemeChangeBuilder(UserTheme.Id themeId, ThemeOperation operation) {
            this.themeId = themeId;
            this.operation = operation;
        }

        public void setPrimaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
        }

        public void setAccentColor(int accentColor) {
            this.accentColor = accentColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setBackgroundImage(DateTime backgroundImage) {
            com.google.common.base.Preconditions.checkNotNull(backgroundImage);
            this.backgroundImage = backgroundImage;
        }

        public UserTheme build() {
            return new UserTheme(themeId, primaryColor, accentColor, textColor, backgroundImage);
        }

        public ThemeChange buildChange() {
            return new ThemeChange(build(), operation);
        }

        /**
         * Reads the base color array in reverse: index 2 becomes primary, 1 accent and 0 text. The
         * array needs at least three entries, and backgroundImage is left unset.
         */
        public static ThemeChangeBuilder fromBackgroundTheme(BackgroundTheme backgroundTheme) {
            ThemeChangeBuilder builder = ThemeChangeBuilder.create(backgroundTheme.getThemeId());
            builder.setPrimaryColor(backgroundTheme.getBaseColors()[2]);
            builder.setAccentColor(backgroundTheme.getBaseColors()[1]);
            builder.setTextColor(backgroundTheme.getBaseColors()[0]);

            return builder;
        }

        /**
         * Copies the background color into the text color slot and createdAt into backgroundImage.
         * The resulting change is an INSERT, not an update.
         */
        public static ThemeChangeBuilder fromTheme(UserTheme theme) {
            com.google.common.base.Preconditions.checkNotNull(theme.getId());
            ThemeChangeBuilder tb = new ThemeChangeBuilder(theme.getId(), ThemeOperation.INSERT);
            tb.setPrimaryColor(theme.getPrimaryColor());
            tb.setAccentColor(theme.getAccentColor());
            tb.setTextColor(theme.getBackgroundColor());
            tb.setBackgroundImage(theme.getCreatedAt());
            return tb;
        }

        public static ThemeChangeBuilder create(UserTheme.Id id) {
            com.google.common.base.Preconditions.checkNotNull(id);
            return new ThemeChangeBuilder(id, ThemeOperation.INSERT);
        }

        /**
         * Wraps a theme with all three colors at 0 and a DateTime at epoch millis 0, and these
         * values are written into the row before it is flagged deleted.
         */
        public static ThemeChange delete(UserTheme.Id themeId) {
            com.google.common.base.Preconditions.checkNotNull(themeId);
            return new ThemeChange(new UserTheme(themeId, 0, 0, 0, new DateTime(0L)), ThemeOperation.DELETE);
        }
    }
}

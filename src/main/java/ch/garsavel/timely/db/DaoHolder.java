/*
 * Groups seven ORM data-access objects as public final fields so that one object can hand all of
 * them out. @Singleton makes the graph share a single instance.
 */
package ch.garsavel.timely.db;

import android.content.Context;

import ch.garsavel.timely.db.dao.ClockUserHelper;
import ch.garsavel.timely.db.dao.DatabaseFactory;
import ch.garsavel.timely.db.dao.DeviceDao;
import ch.garsavel.timely.db.dao.EntityHelper;
import ch.garsavel.timely.db.dao.SettingsDao;
import ch.garsavel.timely.db.dao.UserThemeDao;
import ch.garsavel.timely.tutorial.TutorialBean;
import ch.garsavel.timely.tutorial.store.TutorialDao;

import com.data.orm.BaseDao;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class DaoHolder {
    final public BaseDao<AccountBean> accountDao;
    final public BaseDao<TaskEntry> settingsDao;
    final public BaseDao<TimeEntry> alarmDao;
    final public BaseDao<GoalEntry> clockDao;
    final public BaseDao<SyncedSettingsBean> syncedSettingsDao;
    final public BaseDao<TutorialBean> tutorialDao;
    final public BaseDao<NoteEntry> referralDao;

    /**
     * Parameter order differs from field order, so callers must match their arguments by position
     * to this parameter list, not to the fields.
     */
    public DaoHolder(BaseDao<SyncedSettingsBean> syncedSettingsDao, BaseDao<TaskEntry> settingsDao,
                     BaseDao<TimeEntry> alarmDao, BaseDao<AccountBean> accountDao,
                     BaseDao<GoalEntry> clockDao, BaseDao<TutorialBean> tutorialDao,
                     BaseDao<NoteEntry> referralDao) {
        this.syncedSettingsDao = syncedSettingsDao;
        this.settingsDao = settingsDao;
        this.alarmDao = alarmDao;
        this.accountDao = accountDao;
        this.clockDao = clockDao;
        this.tutorialDao = tutorialDao;
        this.referralDao = referralDao;
    }

    @Inject
    public DaoHolder(Context ctx) {
        // Builds each DAO with the same context; by position, DatabaseFactory fills
        // syncedSettingsDao, DeviceDao fills settingsDao, EntityHelper fills alarmDao,
        // ClockUserHelper fills accountDao, UserThemeDao fills clockDao, TutorialDao fills
        // tutorialDao and SettingsDao fills referralDao.
        this(new DatabaseFactory(ctx), new DeviceDao(ctx), new EntityHelper(ctx),
                new ClockUserHelper(ctx), new UserThemeDao(ctx), new TutorialDao(ctx),
                new SettingsDao(ctx));
    }
}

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

import com.d.a.b_2;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance per graph, so every user shares the same DAO objects.
 */
@Singleton
public final class DaoHolder {
    final public b_2<AccountBean> accountDao;
    final public b_2<TaskEntry> settingsDao;
    final public b_2<TimeEntry> alarmDao;
    final public b_2<GoalEntry> clockDao;
    final public b_2<SyncedSettingsBean> syncedSettingsDao;
    final public b_2<TutorialBean> tutorialDao;
    final public b_2<NoteEntry> referralDao;

    /**
     * Arguments are positional, and their order differs from the field order, so callers must keep
     * in step.
     */
    public DaoHolder(b_2<SyncedSettingsBean> syncedSettingsDao, b_2<TaskEntry> settingsDao,
                     b_2<TimeEntry> alarmDao, b_2<AccountBean> accountDao,
                     b_2<GoalEntry> clockDao, b_2<TutorialBean> tutorialDao,
                     b_2<NoteEntry> referralDao) {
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
        // By position, DatabaseFactory becomes syncedSettingsDao, DeviceDao becomes settingsDao,
        // EntityHelper becomes alarmDao, ClockUserHelper becomes accountDao, UserThemeDao becomes
        // clockDao, TutorialDao becomes tutorialDao and SettingsDao becomes referralDao.
        this(new DatabaseFactory(ctx), new DeviceDao(ctx), new EntityHelper(ctx),
                new ClockUserHelper(ctx), new UserThemeDao(ctx), new TutorialDao(ctx),
                new SettingsDao(ctx));
    }
}

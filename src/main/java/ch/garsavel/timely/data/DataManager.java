/*
 * Reads and writes the app's stored data. Each getter checks the calling thread through
 * threadEnforcer, loads rows whose DELETED column is false, and maps them to value objects with
 * the Mappers converters. Writes go through commit or commitDelayed: a batch of Change objects
 * runs inside one SQLite transaction on dbManager's task queue. After that, the callback and the
 * shared listener are told. Several tables are reached through DAO fields whose names differ from
 * the types they yield; for example, Device rows come from alarmDao.
 */
package ch.garsavel.timely.data;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import ch.garsavel.timely.db.AccountBean;
import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.db.DbManager;
import ch.garsavel.timely.db.dao.AlarmClockDao;
import ch.garsavel.timely.db.dao.DeviceBeanTable;
import ch.garsavel.timely.db.dao.UserSoundMapper;
import ch.garsavel.timely.db.dao.UserThemeMapper;

import com.google.common.collect.ImmutableList;

import dagger.Lazy;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DataManager implements UserSecretFetcher {
    /**
     * onCommitted runs after the transaction ends successfully. onFailed runs for any
     * RuntimeException in the task, including one thrown by onCommitted or by the listeners after
     * it.
     */
    public interface CommitCallback {
        void onCommitted(ImmutableList<Change> changes);
        void onFailed(ImmutableList<Change> changes, RuntimeException e);
    }

    private final DbManager dbManager;
    private final DaoHolder daoHolder;
    private final DataListener listeners;
    private final Lazy<SQLiteDatabase> dbLazy;
    private final ThreadEnforcer threadEnforcer;
    /**
     * Created on the constructing thread, which therefore needs a Looper; delayed commits are
     * posted to that thread before being queued.
     */
    private final Handler handler = new Handler();

    public DataManager(DbManager dbManager, DataListener listeners, DaoHolder daoHolder, Lazy<SQLiteDatabase> dbLazy, ThreadEnforcer threadEnforcer) {
        this.dbManager = dbManager;
        this.daoHolder = daoHolder;
        this.listeners = listeners;
        this.dbLazy = dbLazy;
        this.threadEnforcer = threadEnforcer;
    }

    @Inject
    public DataManager(DbManager dbManager, DataListenerManager listeners, DaoHolder daoHolder, Lazy<SQLiteDatabase> dbLazy, ThreadEnforcer threadEnforcer) {
        // The cast picks the DataListener overload; without it, this(...) would resolve to this
        // same constructor.
        this(dbManager, (DataListener)listeners, daoHolder, dbLazy, threadEnforcer);
    }

    public List<AlarmClock> getAlarmClocks() {
        threadEnforcer.enforce();

        return Mappers.mapAll(daoHolder.syncedSettingsDao.queryBuilder().where(AlarmClockDao.AlarmClockColumn.DELETED, false).list(), AlarmClock.converter);
    }

    public AlarmClock getAlarmClock(AlarmClock.Id id) {
        threadEnforcer.enforce();

        return Mappers.mapIfNotDeleted(daoHolder.syncedSettingsDao.load(id.getId()), AlarmClock.converter);
    }

    public List<Device> getDevices() {
        threadEnforcer.enforce();

        return Mappers.mapAll(daoHolder.alarmDao.queryBuilder().where(DeviceBeanTable.Column.DELETED, false).list(), Device.CONVERTER);
    }

    public Device getDevice(Device.Id id) {
        threadEnforcer.enforce();

        return Mappers.mapIfNotDeleted(daoHolder.alarmDao.load(id.getId()), Device.CONVERTER);
    }

    public List<UserTheme> getUserThemes() {
        threadEnforcer.enforce();

        List<UserTheme> themes = Mappers.mapAll(daoHolder.clockDao.queryBuilder().where(UserThemeMapper.UserThemeColumn.DELETED, false).list(), UserTheme.FROM_DB);
        // Sorted in place after mapping, so the list from mapAll must be modifiable.
        Collections.sort(themes, UserTheme.BY_NEWEST_FIRST);
        return themes;
    }

    public List<UserSound> getUserSounds() {
        threadEnforcer.enforce();

        List<UserSound> sounds = Mappers.mapAll(daoHolder.referralDao.queryBuilder().where(UserSoundMapper.UserSoundColumn.DELETED, false).list(), UserSound.FROM_DB);
        Collections.sort(sounds, UserSound.BY_CREATED_AT);
        return sounds;
    }

    public UserSound getUserSound(long id) {
        threadEnforcer.enforce();

        return Mappers.mapIfNotDeleted(daoHolder.referralDao.load(id), UserSound.FROM_DB);
    }

    public UserTheme getUserTheme(UserTheme.Id id) {
        threadEnforcer.enforce();

        return Mappers.mapIfNotDeleted(daoHolder.clockDao.load(id.getId()), UserTheme.FROM_DB);
    }

    public Settings getSettings() {
        threadEnforcer.enforce();

        // The fallback Settings is built from dbManager.createSettings() on every call, before
        // mapOnlyOr looks at the loaded rows.
        return Mappers.mapOnlyOr(daoHolder.settingsDao.loadAll(), Settings.FROM_DB, Settings.FROM_DB.apply(dbManager.createSettings()));
    }

    public void commit(Change change, final DataListener.DataTopic topic, final CommitCallback callback) {
        commitDelayed(ImmutableList.of(change), topic, callback, 0);
    }

    public void commit(ImmutableList<Change> changes, DataListener.DataTopic topic, CommitCallback callback) {
        commitDelayed(changes, topic, callback, 0);
    }

    public Future<?> commitDelayed(final ImmutableList<Change> changes, final DataListener.DataTopic topic, final CommitCallback callback, int delayedByMs) {
        // SYNC is refused for every commit here, before any work is queued.
        if (topic == DataListener.DataTopic.SYNC) {
            throw new IllegalArgumentException("Not allowed to commit with Origin.SYNC.");
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final SQLiteDatabase db = dbLazy.get();
                try {
                    // Collects the ids each change touches; it is built and handed to listeners
                    // only after the transaction has closed.
                    ChangeIds.ChangeIdsBuilder updateList = new ChangeIds.ChangeIdsBuilder();
                    try {
                        db.beginTransaction();
                        for (Change change : changes) {
                            try {
                                change.apply(daoHolder, updateList, Clock.SYSTEM);
                            } catch (RuntimeException e) {
                                Log.e("Timely", "Exception while executing change.", e);
                                Log.e("Timely", "Change created by ", change.getCreationTrace());
                                // Rethrown so the loop stops. setTransactionSuccessful is then
                                // skipped, and endTransaction in finally discards every change of
                                // the batch.
                                throw e;
                            }
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    // Runs inside the submitted task, before listeners hear of the change.
                    if (callback != null) {
                        callback.onCommitted(changes);
                    }
                    listeners.onChanged(updateList.build(), topic);
                } catch (RuntimeException e) {
                    if (callback != null) {
                        callback.onFailed(changes, e);
                    }
                    // Rethrown after onFailed, so the error still leaves the task.
                    throw e;
                }
            }
        };

        // With no delay, the task is queued at once and its Future is returned. With any other
        // value, for example 500, the handler waits that many milliseconds before queueing and
        // null is returned, so the caller cannot wait on or cancel it.
        if (delayedByMs == 0) {
            return dbManager.submitTask(runnable);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dbManager.submitTask(runnable);
                }
            }, delayedByMs);
            return null;
        }
    }

    public String getAccountName() {
        List<AccountBean> accounts = daoHolder.accountDao.loadAll();
        // Email of the first stored account, or null when no account row exists.
        return accounts.isEmpty() ? null : accounts.get(0).getEmail();
    }

    public Device getDefaultDevice() {
        Device current = getDevice(getCurrentDeviceId());
        // Falls back to a local device created by dbManager when getDevice returns null for the
        // current id.
        return current == null ? Device.CONVERTER.apply(dbManager.createLocalDevice()) : current;
    }

    public Device.Id getCurrentDeviceId() {
        return new Device.Id(dbManager.getDeviceIdNumber());
    }

    @Override
    public byte[] getBytes() {
        threadEnforcer.enforce();

        List<AccountBean> accountBeans = daoHolder.accountDao.loadAll();
        // Avatar bytes of the first account, or null when there is no account; this is the value
        // UserSecretFetcher asks for.
        return accountBeans.isEmpty() ? null : accountBeans.get(0).getAvatar();
    }
}

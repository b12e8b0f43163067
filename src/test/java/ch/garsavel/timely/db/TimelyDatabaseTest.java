/*
 * Exercises the app's SQLite database through TimelyDatabase's helper and the DAOs of DaoHolder.
 * It covers schema creation at version 7, an alarm row written and read back, and an upgrade from
 * a hand-built version-3 file. forgetOpenDatabase runs before and after each test, so every test
 * opens the database with a new helper, which then runs its create or upgrade step. row,
 * assertSameColumns and tables read the database directly, beneath the DAOs. longs and bools
 * render array columns in the converters' text form.
 */
package ch.garsavel.timely.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.db.dao.AlarmClockDao;
import ch.garsavel.timely.db.dao.DeviceBeanTable;
import ch.garsavel.timely.db.dao.SettingsBeanTable;
import ch.garsavel.timely.db.dao.UserThemeMapper;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.theme.ThemeCache;
import ch.garsavel.timely.util.ExecutorUtils;

import com.data.orm.BaseDao;
import com.data.orm.TableMapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The database "timely" as the app opens it: TimelyDatabase's helper and the DAOs of DaoHolder.
 * Each row is written through its DAO, read back as text by column name (so every column shows the
 * value the bean meant), and loaded again through the DAO.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelyDatabaseTest {

    /**
     * Injected so that forgetOpenDatabase can load the themes before it closes the helper.
     */
    @Inject ThemeCache themeCache;

    private Context context;

    /**
     * Draining the serial and login executors and loading the themes first leaves no pending
     * database work when the helper is closed. Clearing the instance field then makes the next
     * getInstance build and open a new helper.
     */
    @Before
    @After
    public void forgetOpenDatabase() throws Exception {
        // The started app reads the database on its executors first.
        TestApp.runOut(ExecutorUtils.serialExecutor, LoginManager.executor);
        TestApp.inject(this).themeCache.getThemes();
        // A new process starts without the helper TimelyDatabase keeps in a static field.
        Field instance = TimelyDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is null when nothing has opened the database since it was last cleared.
        if (instance.get(null) != null) {
            ((TimelyDbHelper) instance.get(null)).close();
        }
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void createsTheSchemaAtVersion7() {
        // A new helper on an empty database runs the create step, which must leave version 7.
        SQLiteDatabase db = TimelyDatabase.getInstance(context).getWritableDatabase();

        assertEquals(7, db.getVersion());
        // tables() sorts by name and skips SQLite's and Android's own tables, so this is the full
        // set of app tables in alphabetical order.
        assertEquals(Arrays.asList("AlarmClockBean", "ClockUserBean", "DeviceBean", "SettingsBean",
                "TutorialBean", "UserSoundBean", "UserThemeBean"), tables(db));
    }

    @Test
    public void roundTripsAnAlarmClock() {
        SyncedSettingsBean alarm = new SyncedSettingsBean();
        alarm.populate(7L, new Long[]{11L, 12L}, true, new Boolean[]{true, true, true, true, true, false, false},
                false, 3L, new Date(1000L), 3600L, "Europe/Zurich", true, "Wake up", false, 2L, 4);
        alarm.setUpdated(new Date(2000L));
        alarm.setEtag("etag-a");
        alarm.setDeleted(false);
        alarm.setInserted(true);
        alarm.setDirty(true);

        BaseDao<SyncedSettingsBean> dao = new DaoHolder(context).syncedSettingsDao;
        dao.insert(alarm);

        AlarmClockDao table = new AlarmClockDao();
        // Expected row text in column order. Booleans read as 1 or 0, the Date 1000 as 1000 and
        // the updated Date as 2000, and array columns go through the converters. The last three
        // values are deleted 0, inserted 1 and dirty 1 from the setters above.
        assertArrayEquals(new String[]{"7", longs(11L, 12L), "1",
                        bools(true, true, true, true, true, false, false), "0", "3", "1000", "3600",
                        "Europe/Zurich", "1", "Wake up", "0", "2", "4", "2000", "etag-a", "0", "1", "1"},
                row(table));
        // Loading key 7 must give back a bean whose columns equal those of the bean written.
        assertSameColumns(table, alarm, dao.load(7L));
    }

    @Test
    public void upgradeFromVersion3KeepsTheRows() {
        TaskEntry settings = new TaskEntry();
        settings.populate(1, 540, 15, true, 2, 1, 8L, true, new Long[]{5L}, null, null);
        SyncedSettingsBean alarm = new SyncedSettingsBean();
        alarm.populate(7L, new Long[]{11L}, true, new Boolean[]{true, false, false, false, false, false, false},
                false, 3L, new Date(1000L), 0L, "UTC", false, "Early", true, 1L, 0);

        // Removes any leftover file so that openOrCreateDatabase starts from an empty database;
        // the helper was already closed in forgetOpenDatabase.
        context.deleteDatabase("timely");
        // Version 3: SettingsBean without its two later columns, no UserSoundBean, a ReferralBean.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("timely"), null);
        SettingsBeanTable settingsTable = new SettingsBeanTable();
        // Stripping the two later column definitions from the current create SQL yields the
        // version-3 SettingsBean table. Their values are removed from the row too, since
        // insertOrThrow throws on columns the table lacks.
        old.execSQL(settingsTable.getCreateSql().replace(",TIMERSOUNDID INTEGER,CHALLENGETOSNOOZE INTEGER", ""));
        ContentValues oldSettings = settingsTable.contentValuesOf(settings);
        oldSettings.remove("TIMERSOUNDID");
        oldSettings.remove("CHALLENGETOSNOOZE");
        old.insertOrThrow("SettingsBean", null, oldSettings);
        AlarmClockDao alarmTable = new AlarmClockDao();
        old.execSQL(alarmTable.getCreateSql());
        old.insertOrThrow("AlarmClockBean", null, alarmTable.contentValuesOf(alarm));
        old.execSQL("CREATE TABLE ReferralBean(_id INTEGER PRIMARY KEY)");
        for (TableMapper other : new TableMapper[]{new ch.garsavel.timely.tutorial.store.TutorialTable(),
                new DeviceBeanTable(), new ch.garsavel.timely.db.dao.ClockUserDao(), new UserThemeMapper()}) {
            old.execSQL(other.getCreateSql());
        }
        // With the version set to 3 and the file closed, DaoHolder's open below finds an older
        // version and runs the upgrade to 7.
        old.setVersion(3);
        old.close();

        DaoHolder daos = new DaoHolder(context);
        TaskEntry upgraded = daos.settingsDao.loadAll().get(0);
        // 540 survives the upgrade. TIMERSOUNDID, absent before, must read as the beep ringtone's
        // id, and CHALLENGETOSNOOZE as false.
        assertEquals(Integer.valueOf(540), upgraded.getSnoozeLength());
        assertEquals(Long.valueOf(RingtoneRegistry.getBeepRingtoneId()), upgraded.getTimerSoundId());
        assertFalse(upgraded.getChallengeToSnooze());
        assertSameColumns(alarmTable, alarm, daos.syncedSettingsDao.load(7L));
        // The referral DAO returns an empty list, and the ReferralBean table is no longer in the
        // schema.
        assertTrue(daos.referralDao.loadAll().isEmpty());
        assertFalse(tables(TimelyDatabase.getInstance(context).getWritableDatabase()).contains("ReferralBean"));
    }

    private String[] row(TableMapper table) {
        Cursor cursor = TimelyDatabase.getInstance(context).getWritableDatabase()
                .rawQuery("SELECT * FROM " + table.getTableName(), null);
        try {
            // Exactly one row is expected; the finally block closes the cursor even when this
            // assertion fails.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return table.readRow(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Compares two beans through the ContentValues the mapper makes of them, first the column sets
     * and then each value, so the bean needs no equals. Blob columns come out as byte arrays,
     * whose equals compares identity, so they are compared by content.
     */
    private static void assertSameColumns(TableMapper table, Object expected, Object actual) {
        ContentValues want = table.contentValuesOf(expected);
        ContentValues got = table.contentValuesOf(actual);
        assertEquals(want.keySet(), got.keySet());
        for (String column : want.keySet()) {
            Object value = want.get(column);
            if (value instanceof byte[]) {
                assertArrayEquals(column, (byte[]) value, (byte[]) got.get(column));
            } else {
                assertEquals(column, value, got.get(column));
            }
        }
    }

    /**
     * Reads table names from sqlite_master, leaving out android_metadata and sqlite_sequence,
     * which exist apart from the app's schema.
     */
    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT IN ('android_metadata','sqlite_sequence') ORDER BY name", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    /**
     * Serializes the ids and turns the result into the text a cursor shows, so the expected string
     * follows the converter instead of spelling out its encoding.
     */
    private static String longs(Long... ids) {
        return Converters.LongArrayConverter.INSTANCE.toText(Converters.LongArrayConverter.INSTANCE.serialize(ids));
    }

    /**
     * Works like longs, for the weekday flags.
     */
    private static String bools(Boolean... days) {
        return Converters.BooleanArrayConverter.INSTANCE.toText(Converters.BooleanArrayConverter.INSTANCE.serialize(days));
    }
}

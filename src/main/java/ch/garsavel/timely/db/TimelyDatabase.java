/*
 * Supplies the database name, version and table mappers as a DatabaseConfig, and keeps one
 * process-wide BaseDatabase built from that config. getInstance is the only way to obtain either,
 * because the constructor is private.
 */
package ch.garsavel.timely.db;

import android.content.Context;

import ch.garsavel.timely.db.dao.AlarmClockDao;
import ch.garsavel.timely.db.dao.ClockUserDao;
import ch.garsavel.timely.db.dao.DeviceBeanTable;
import ch.garsavel.timely.db.dao.SettingsBeanTable;
import ch.garsavel.timely.db.dao.UserSoundMapper;
import ch.garsavel.timely.db.dao.UserThemeMapper;
import ch.garsavel.timely.tutorial.store.TutorialTable;

import com.data.orm.BaseDatabase;
import com.data.orm.DatabaseConfig;
import com.data.orm.TableMapper;

public class TimelyDatabase implements DatabaseConfig {

    private static volatile BaseDatabase instance;

    private static final TableMapper[] tables = new TableMapper[]{
            new TutorialTable(),
            new AlarmClockDao(),
            new SettingsBeanTable(),
            new DeviceBeanTable(),
            new ClockUserDao(),
            new UserThemeMapper(),
            new UserSoundMapper(),
    };

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance, and the second check stops two threads that both saw null from building two
     * helpers. Only the first caller's application context is used.
     */
    public static BaseDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (TimelyDatabase.class) {
                if (instance == null) {
                    instance = new TimelyDbHelper(context.getApplicationContext(), new TimelyDatabase());
                }
            }
        }

        return instance;
    }

    @Override
    public TableMapper[] getTableMappers() {
        return tables;
    }

    private TimelyDatabase() {
    }

    @Override
    public String getName() {
        return "timely";
    }

    @Override
    public int getVersion() {
        return 7;
    }
}

package ch.garsavel.timely.db;

import android.content.Context;

import ch.garsavel.timely.db.dao.AlarmClockDao;
import ch.garsavel.timely.db.dao.ClockUserDao;
import ch.garsavel.timely.db.dao.DeviceBeanTable;
import ch.garsavel.timely.db.dao.SettingsBeanTable;
import ch.garsavel.timely.db.dao.UserSoundMapper;
import ch.garsavel.timely.db.dao.UserThemeMapper;
import ch.garsavel.timely.tutorial.store.TutorialTable;

import com.d.a.a.a;
import com.d.a.c_2;

/**
 * Supplies the table list and two fixed values used to build the shared helper.
 */
public class TimelyDatabase implements a {

    private static com.d.a.a_2 instance;

    private static final c_2[] tables = new c_2[]{
            new TutorialTable(),
            new AlarmClockDao(),
            new SettingsBeanTable(),
            new DeviceBeanTable(),
            new ClockUserDao(),
            new UserThemeMapper(),
            new UserSoundMapper(),
    };

    public static com.d.a.a_2 getInstance(final Context context) {
        // Double-checked so that only the first caller builds the helper, and later calls skip the
        // lock.
        if (instance == null) {
            synchronized (TimelyDatabase.class) {
                if (instance == null) {
                    // Keeps the application context rather than the caller's, so an Activity
                    // passed in is not retained.
                    instance = new TimelyDbHelper(context.getApplicationContext(), new TimelyDatabase());
                }
            }
        }

        return instance;
    }

    @Override
    public c_2[] c() {
        // Returns the shared static array itself, so changes to it are seen by every caller.
        return tables;
    }

    private TimelyDatabase() {
    }

    @Override
    public String a() {
        return "timely";
    }

    @Override
    public int b() {
        return 7;
    }
}

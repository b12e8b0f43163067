/*
 * A BaseDao for SyncedSettingsBean that takes its database from the TimelyDatabase singleton and
 * gets a new AlarmClockDao from every createMapper call.
 */
package ch.garsavel.timely.db.dao;

import android.content.Context;

import ch.garsavel.timely.db.SyncedSettingsBean;
import ch.garsavel.timely.db.TimelyDatabase;

import com.data.orm.BaseDao;
import com.data.orm.TableMapper;

public class DatabaseFactory extends BaseDao<SyncedSettingsBean> {

    @Override
    public com.data.orm.BaseDatabase getDatabase(Context context) {
        return TimelyDatabase.getInstance(context);
    }

    @Override
    public TableMapper createMapper() {
        return new AlarmClockDao();
    }

    public DatabaseFactory(Context applicationContext) {
        super(applicationContext);
    }

}

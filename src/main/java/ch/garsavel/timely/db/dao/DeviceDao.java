/*
 * Provides a data access object for TaskEntry, taking its database from TimelyDatabase.getInstance
 * and its row mapping from a new SettingsBeanTable built in createMapper.
 */
package ch.garsavel.timely.db.dao;

import android.content.Context;

import ch.garsavel.timely.db.TaskEntry;
import ch.garsavel.timely.db.TimelyDatabase;
import com.data.orm.BaseDatabase;
import com.data.orm.BaseDao;
import com.data.orm.TableMapper;

public class DeviceDao extends BaseDao<TaskEntry> {
    public DeviceDao(Context context) {
        super(context);
    }

    @Override
    public BaseDatabase getDatabase(Context context) {
        return TimelyDatabase.getInstance(context);
    }

    @Override
    public TableMapper createMapper() {
        return new SettingsBeanTable();
    }
}

/*
 * Gives time entries a DAO whose table mapping is DeviceBeanTable and whose database comes from
 * TimelyDatabase.getInstance.
 */
package ch.garsavel.timely.db.dao;

import android.content.Context;

import ch.garsavel.timely.db.TimeEntry;
import ch.garsavel.timely.db.TimelyDatabase;

import com.data.orm.BaseDatabase;
import com.data.orm.BaseDao;
import com.data.orm.TableMapper;

public class EntityHelper extends BaseDao<TimeEntry> {
    public EntityHelper(Context context) {
        super(context);
    }

    // Table mapping used by this helper
    @Override
    public TableMapper createMapper() {
        // Returns a new mapper instance on each call.
        return new DeviceBeanTable();
    }

    // Database used by this helper
    @Override
    public BaseDatabase getDatabase(Context context) {
        return TimelyDatabase.getInstance(context);
    }
}

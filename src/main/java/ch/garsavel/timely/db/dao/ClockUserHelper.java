/*
 * Gives account beans a DAO whose table mapping is ClockUserDao and whose database comes from
 * TimelyDatabase.getInstance.
 */
package ch.garsavel.timely.db.dao;

import android.content.Context;

import ch.garsavel.timely.db.AccountBean;
import ch.garsavel.timely.db.TimelyDatabase;

import com.data.orm.BaseDatabase;
import com.data.orm.BaseDao;
import com.data.orm.TableMapper;

public class ClockUserHelper extends BaseDao<AccountBean> {
    public ClockUserHelper(final Context context) {
        super(context);
    }

    // Table mapping used by this helper
    @Override
    public TableMapper createMapper() {
        // Returns a new mapper on each call; the mapper holds no state.
        return new ClockUserDao();
    }

    // Database used by this helper
    @Override
    public BaseDatabase getDatabase(final Context context) {
        return TimelyDatabase.getInstance(context);
    }
}

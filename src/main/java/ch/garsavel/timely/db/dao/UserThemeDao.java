/*
 * Ties a DAO for GoalEntry to the database returned by TimelyDatabase.getInstance and to a new
 * UserThemeMapper, which handles the UserThemeBean table.
 */
package ch.garsavel.timely.db.dao;

import android.content.Context;

import ch.garsavel.timely.db.GoalEntry;
import ch.garsavel.timely.db.TimelyDatabase;

import com.data.orm.BaseDao;
import com.data.orm.BaseDatabase;
import com.data.orm.TableMapper;

public class UserThemeDao extends BaseDao<GoalEntry> {

    public UserThemeDao(Context context) {
        super(context);
    }

    @Override
    public BaseDatabase getDatabase(Context context) {
        return TimelyDatabase.getInstance(context);
    }

    @Override
    public TableMapper createMapper() {
        return new UserThemeMapper();
    }
}

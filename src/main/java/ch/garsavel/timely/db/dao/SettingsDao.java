/*
 * Provides a data access object for NoteEntry, taking its database from TimelyDatabase.getInstance
 * and its mapper from a new UserSoundMapper built in createMapper.
 */
package ch.garsavel.timely.db.dao;

import android.content.Context;

import ch.garsavel.timely.db.NoteEntry;
import ch.garsavel.timely.db.TimelyDatabase;
import com.data.orm.BaseDatabase;
import com.data.orm.BaseDao;
import com.data.orm.TableMapper;

public class SettingsDao extends BaseDao<NoteEntry> {

    public SettingsDao(Context context) {
        super(context);
    }

    @Override
    public BaseDatabase getDatabase(Context context) {
        return TimelyDatabase.getInstance(context);
    }

    @Override
    public TableMapper createMapper() {
        return new UserSoundMapper();
    }
}

package ch.garsavel.timely.db.dao;

import android.content.Context;

import ch.garsavel.timely.db.TimeEntry;
import ch.garsavel.timely.db.TimelyDatabase;

import com.d.a.a_2;
import com.d.a.b_2;
import com.d.a.c_2;

/**
 * Helper for TimeEntry rows, mapped through DeviceBeanTable and stored in TimelyDatabase.
 */
public class EntityHelper extends b_2<TimeEntry> {
    public EntityHelper(Context context) {
        super(context);
    }

    // Table mapping used by this helper
    @Override
    public c_2 a() {
        return new DeviceBeanTable();
    }

    // Database used by this helper
    @Override
    public a_2 a(Context context) {
        return TimelyDatabase.getInstance(context);
    }
}

package ch.garsavel.timely.db.dao;

import android.content.Context;

import ch.garsavel.timely.db.SyncedSettingsBean;
import ch.garsavel.timely.db.TimelyDatabase;

import com.d.a.b_2;
import com.d.a.c_2;

public class DatabaseFactory extends b_2<SyncedSettingsBean> {

    @Override
    public com.d.a.a_2 a(Context context) {
        // Always returns the process-wide singleton.
        return TimelyDatabase.getInstance(context);
    }

    @Override
    public c_2 a() {
        // Builds a new AlarmClockDao on every call, separate from the one in the table list.
        return new AlarmClockDao();
    }

    public DatabaseFactory(Context applicationContext) {
        super(applicationContext);
    }

}

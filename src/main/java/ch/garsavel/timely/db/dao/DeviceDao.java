package ch.garsavel.timely.db.dao;

import android.content.Context;

import ch.garsavel.timely.db.SettingsBean;
import ch.garsavel.timely.db.TimelyDatabase;
import com.d.a.a_2;
import com.d.a.b_2;
import com.d.a.c_2;

/**
 * A DAO over SettingsBean rows, held in the TimelyDatabase instance for the given context.
 */
public class DeviceDao extends b_2<SettingsBean> {
    public DeviceDao(Context context) {
        super(context);
    }

    @Override
    public a_2 a(Context context) {
        return TimelyDatabase.getInstance(context);
    }

    @Override
    public c_2 a() {
        // A new table object is made per call; SettingsBeanTable declares no fields.
        return new SettingsBeanTable();
    }
}

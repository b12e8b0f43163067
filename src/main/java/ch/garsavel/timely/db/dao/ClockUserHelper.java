package ch.garsavel.timely.db.dao;

import android.content.Context;

import ch.garsavel.timely.db.AccountBean;
import ch.garsavel.timely.db.TimelyDatabase;

import com.d.a.a_2;
import com.d.a.b_2;
import com.d.a.c_2;

/**
 * Helper for AccountBean rows, stored in the ClockUserBean table of TimelyDatabase.
 */
public class ClockUserHelper extends b_2<AccountBean> {
    public ClockUserHelper(final Context context) {
        super(context);
    }

    // Table mapping used by this helper
    @Override
    public c_2 a() {
        // A new dao on each call; ClockUserDao keeps no fields.
        return new ClockUserDao();
    }

    // Database used by this helper
    @Override
    public a_2 a(final Context context) {
        return TimelyDatabase.getInstance(context);
    }
}

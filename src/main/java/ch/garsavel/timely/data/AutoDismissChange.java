package ch.garsavel.timely.data;

import android.util.Log;

import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.db.SyncedSettingsBean;

import org.joda.time.DateTime;

/**
 * Applies the wrapped AlarmChange only while the stored alarm still qualifies for auto dismiss
 * against the cutoff.
 */
public class AutoDismissChange extends Change {

    private final AlarmClock clock;
    private final DateTime cutoff;
    private final AlarmChange alarmChange;

    public AutoDismissChange(AlarmClock clock, DateTime cutoff, AlarmChange alarmChange) {
        this.clock = clock;
        this.cutoff = cutoff;
        this.alarmChange = alarmChange;
    }

    /**
     * Returns the row only if it exists, is not deleted, is enabled and its start date passes
     * the cutoff check. Otherwise it returns null.
     */
    protected SyncedSettingsBean findDismissibleAlarm(DaoHolder daos) {
        com.data.orm.BaseDao<SyncedSettingsBean> alarmDao = daos.syncedSettingsDao;
        SyncedSettingsBean bean = alarmDao.load(clock.getId().getId());

        if (bean != null && !bean.isDeleted() && bean.getEnabled() && cutoff.isEqual(bean.getStartDate().getTime()))
            return bean;

        return null;
    }

    @Override
    public void apply(DaoHolder daos, ChangeIds.ChangeIdsBuilder idsBuilder, Clock serverClock) {
        final SyncedSettingsBean bean = findDismissibleAlarm(daos);

        if (bean == null) {
            Log.w("Timely", "Auto dismiss was cancelled because bean changed. " + clock.getId());
            return;
        }
        
        // Apply the regular update except using the bean modification time as now.
        Clock clock = new Clock.ClockBase() {
            @Override
            public long currentMillis() {
                return bean.getUpdatedAt().getTime() + 1;
            }
        };

        alarmChange.apply(daos, idsBuilder, clock);
    }
}

/*
 * Stores a new value in the registration id column of an existing device row, marks the row dirty
 * and reports the device id as updated. A missing or deleted row makes the change a logged no-op.
 */
package ch.garsavel.timely.data;

import android.util.Log;

import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.db.TimeEntry;

import com.data.orm.BaseDao;

public class DeviceRename extends Change {

    private final Device.Id deviceId;
    private final String name;

    /**
     * A null id is rejected here at construction, while a null name is accepted and stored as
     * given.
     */
    public DeviceRename(Device.Id deviceId, String name) {
        com.google.common.base.Preconditions.checkNotNull(deviceId);
        this.deviceId = deviceId;
        this.name = name;
    }

    /**
     * The row is written before the id is recorded, so the collector reports only renames that
     * reached the DAO.
     */
    @Override
    public void apply(DaoHolder daoHolder, ChangeIds.ChangeIdsBuilder opCollector, Clock clock) {
        BaseDao<TimeEntry> deviceDao = daoHolder.alarmDao;
        TimeEntry deviceEntry = deviceDao.load(deviceId.getId());

        if (deviceEntry == null || deviceEntry.isDeleted()) {
            Log.w("Timely", "Device(" + deviceId.getId() + " is was deleted. Change dropped.");
            return;
        }

        fillName(name, deviceEntry, clock);
        deviceDao.update(deviceEntry);
        opCollector.addUpdate(Device.class, deviceId);
    }

    /**
     * Only the registration id and the dirty flag are set here; no date is stamped.
     */
    private static void fillName(String name, TimeEntry deviceEntry, Clock clock) {
        deviceEntry.setRegistrationId(name);
        deviceEntry.setDirty(true);
    }
}

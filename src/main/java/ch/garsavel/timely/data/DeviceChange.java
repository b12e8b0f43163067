/*
 * Applies one insert, update or delete of a device to a TimeEntry row reached through the DAO
 * holder's alarmDao, then records the device id in the shared ChangeIds builder. Instances come
 * from the nested builder: fromDevice starts an update, forDelete yields a delete, and buildChange
 * turns the builder's fields into a Device snapshot. apply writes first and records the id after,
 * in the same branch. A missing or already deleted row makes an update or delete a logged no-op.
 */
package ch.garsavel.timely.data;

import android.util.Log;

import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.db.TimeEntry;

import com.data.orm.BaseDao;

public class DeviceChange extends Change {

    private final Device device;
    private final DeviceOperation operation;

    private DeviceChange(Device device, DeviceOperation operation) {
        this.device = device;
        this.operation = operation;
    }

    /**
     * Loads the existing row for UPDATE and DELETE and creates a fresh TimeEntry for INSERT. It
     * fills the row from the snapshot, then writes it and reports the id under the matching kind.
     * A change dropped early therefore records nothing in the collector.
     */
    @Override
    public void apply(DaoHolder daoHolder, ChangeIds.ChangeIdsBuilder opCollector, Clock clock) {
        BaseDao<TimeEntry> deviceDao = daoHolder.alarmDao;
        TimeEntry deviceEntry;

        if (operation == DeviceOperation.INSERT) {
            deviceEntry = new TimeEntry();
        } else {
            deviceEntry = deviceDao.load(device.getId().getId());

            // A missing row, or one already flagged deleted, ends apply with only a warning.
            // Re-applying a delete, or updating a removed device, is therefore harmless rather
            // than an error.
            if (deviceEntry == null || deviceEntry.isDeleted()) {
                Log.w("Timely", "Device(" + device.getId().getId() + " is was deleted. Change dropped.");
                return;
            }
        }

        fillEntity(device, deviceEntry, clock);

        // INSERT sets inserted and clears deleted, so the new row is stored as new and live.
        if (operation == DeviceOperation.INSERT) {
            deviceEntry.setInserted(true);
            deviceEntry.setDeleted(false);
            deviceDao.insert(deviceEntry);
            opCollector.addInsert(Device.class, device.getId());
        } else if (operation == DeviceOperation.UPDATE) {
            deviceDao.update(deviceEntry);
            opCollector.addUpdate(Device.class, device.getId());
        } else if (operation == DeviceOperation.DELETE) {
            // Deletion keeps the row: fillEntity has already written the snapshot and stamped it
            // dirty, and only the deleted flag marks it gone.
            deviceEntry.setDeleted(true);
            deviceDao.update(deviceEntry);
            opCollector.addDelete(Device.class, device.getId());
        }
    }

    /**
     * Copies each device field into the row under its id, marks the row dirty and stamps the
     * clock's current date. All three theme references must be non-null, since getId is called on
     * each.
     */
    private void fillEntity(Device device, TimeEntry entity, Clock clock) {
        entity.populate(device.getId().getId(),
                device.getName(),
                device.getDescription(),
                device.getColor(),
                device.getPrimaryTheme().getId(),
                device.getSecondaryTheme().getId(),
                device.getTertiaryTheme().getId(),
                device.getBrightness());
        entity.setDirty(true);
        entity.setLastModified(clock.getDate());
    }

    private static enum DeviceOperation {
        UPDATE, INSERT, DELETE
    }

    /**
     * Collects mutable fields that build passes to Device in constructor order: name, label, type,
     * the three theme ids, then level. Fields never set keep Java defaults: null or 0.
     */
    public static class DeviceChangeBuilder {

        private final Device.Id deviceId;
        private final DeviceOperation operation;

        private String name;
        private String label;
        private int type;
        private UserTheme.Id themeFirst;
        private UserTheme.Id themeSecond;
        private UserTheme.Id themeThird;
        private int level;

        public DeviceChangeBuilder(Device.Id deviceId, DeviceOperation op) {
            this.deviceId = deviceId;
            this.operation = op;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setThemeFirst(UserTheme.Id themeFirst) {
            this.themeFirst = themeFirst;
        }

        public void setThemeSecond(UserTheme.Id themeSecond) {
            this.themeSecond = themeSecond;
        }

        public void setThemeThird(UserTheme.Id themeThird) {
            this.themeThird = themeThird;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public Device build() {
            return new Device(deviceId, name, label, type, themeFirst, themeSecond, themeThird, level);
        }

        public DeviceChange buildChange() {
            return new DeviceChange(build(), operation);
        }

        /**
         * Starts an UPDATE from an existing device, copying description into label, color into
         * type and brightness into level. A null id fails at once with NullPointerException.
         */
        public static DeviceChangeBuilder fromDevice(Device device) {
            com.google.common.base.Preconditions.checkNotNull(device.getId());
            DeviceChangeBuilder pb = new DeviceChangeBuilder(device.getId(), DeviceOperation.UPDATE);
            pb.setName(device.getName());
            pb.setLabel(device.getDescription());
            pb.setType(device.getColor());
            pb.setThemeFirst(device.getPrimaryTheme());
            pb.setThemeSecond(device.getSecondaryTheme());
            pb.setThemeThird(device.getTertiaryTheme());
            pb.setLevel(device.getBrightness());
            return pb;
        }

        /**
         * Wraps the given device without copying it into a builder, so apply writes that device's
         * current fields into the row before flagging it deleted.
         */
        public static DeviceChange forDelete(Device device) {
            com.google.common.base.Preconditions.checkNotNull(device.getId());
            return new DeviceChange(device, DeviceOperation.DELETE);
        }
    }
}

/*
 * Records one insert, update or delete of an alarm against the synced-settings table, and builds
 * such records. A builder either copies every field from an existing AlarmClock or starts empty
 * for a new id. build turns the fields into an AlarmClock, and toChange pairs that alarm with the
 * builder's action. apply later loads the row by the alarm's numeric id and checks the action
 * against whether the row exists or is soft-deleted. It then writes all fields, marks the row
 * dirty with the server time, records the id in the ChangeIds builder, and inserts or updates the
 * row. A delete only sets the deleted flag, so the row stays.
 */
package ch.garsavel.timely.data;

import android.util.Log;

import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.db.SyncedSettingsBean;
import ch.garsavel.timely.util.CollectionUtils;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.joda.time.DateTime;

public class AlarmChange extends Change {

    /**
     * The full alarm state is written for every action, delete included, so a soft-deleted row
     * keeps the values it had when it was deleted.
     */
    private final AlarmClock clock;
    private final ChangeType action;

    /**
     * Instances come only from the builder's toChange and from forDelete.
     */
    private AlarmChange(AlarmClock clock, ChangeType action) {
        this.clock = clock;
        this.action = action;
    }

    @Override
    public void apply(DaoHolder daos, ChangeIds.ChangeIdsBuilder idsBuilder, Clock serverClock) {
        com.data.orm.BaseDao<SyncedSettingsBean> dao = daos.syncedSettingsDao;
        SyncedSettingsBean bean = dao.load(clock.getId().getId());
        // creating starts true only for INSERT and is cleared when a soft-deleted row is revived;
        // it alone decides between insert() and update(). Traced cases: INSERT with a live row
        // throws; INSERT with a deleted row updates it; INSERT with no row inserts a new bean;
        // UPDATE or DELETE with no row or a deleted row is dropped.
        boolean creating = action == ChangeType.INSERT;
        boolean updating = action == ChangeType.UPDATE;
        boolean deleting = action == ChangeType.DELETE;

        if (creating) {
            if (bean != null) {
                if (!bean.isDeleted())
                    throw new IllegalStateException("Alarm exists: " + bean.getId());
                // A deleted alarm is brought back by updating its row
                creating = false;
            }
            else
                bean = new SyncedSettingsBean();
        }
        else if (bean == null || bean.isDeleted()) {
            // The early return comes before any idsBuilder call, so a dropped change adds no id to
            // the resulting ChangeIds.
            Log.w("Timely", "AlarmClock(" + clock.getId().getId() + " is deleted. Change dropped.");
            return;
        }

        // Runs before the flags below so that populate cannot undo the inserted and deleted values
        // set after it.
        fillEntity(clock, bean, serverClock);

        // This tests the action rather than creating, so a revived row also gets inserted=true and
        // deleted=false; without setDeleted(false) the revived row would stay deleted.
        if (action == ChangeType.INSERT) {
            bean.setInserted(true);
            bean.setDeleted(false);

            // Ids are keyed by AlarmClock.class, which is the key that
            // ChangeIds.getAlarmInsertIds, getAlarmUpdateIds and getAlarmDeleteIds read back.
            idsBuilder.addInsert(AlarmClock.class, clock.getId());
        }
        else if (action == ChangeType.UPDATE) {
            idsBuilder.addUpdate(AlarmClock.class, clock.getId());
        }
        else if (action == ChangeType.DELETE) {
            bean.setDeleted(true);
            idsBuilder.addDelete(AlarmClock.class, clock.getId());
        }

        // Only a brand-new bean goes through insert(). Every other path that reaches here,
        // including a revived deleted row, goes through update().
        if (creating)
            dao.insert(bean);
        else if (updating || deleting || action == ChangeType.INSERT)
            dao.update(bean);
    }

    /**
     * serverClock sets the updated stamp, which lets AutoDismissChange place it just after the
     * row's last change. Every write also sets dirty.
     */
    private void fillEntity(AlarmClock clock, SyncedSettingsBean entity, Clock serverClock) {
        // Device ids are reduced to raw ids and weekdays to a Boolean array before the values are
        // written onto the row.
        entity.populate(clock.getId().getId(),
                CollectionUtils.extractIds(clock.getDevices()),
                clock.isEnabled(),
                CollectionUtils.toArray(clock.getWeekdays(), Boolean.class),
                clock.isSnoozeEnabled(),
                clock.getTime2(),
                clock.getDateTime().toDate(),
                clock.getTimeOfDaySeconds(),
                clock.getTimeZone().getID(),
                clock.isPreAlarm(),
                clock.getLabel(),
                clock.isVibrate(),
                clock.getRingtone(),
                clock.getSnoozeCount());

        entity.setDirty(true);
        entity.setUpdated(serverClock.getDate());
    }

    public enum ChangeType {
        UPDATE,
        INSERT,
        DELETE
    }

    /**
     * Mutable collector of alarm fields. The id and action are fixed at construction; unset
     * booleans stay false, numbers 0 and references null.
     */
    public static class AlarmChangeBuilder {

        private final AlarmClock.Id id;
        private final ChangeType action;
        private ImmutableList<Device.Id> devices;
        private boolean enabled;
        private ImmutableList<Boolean> days;
        private boolean snoozeEnabled;
        private long ringtoneId;
        private DateTime time;
        private long timeOfDaySeconds;
        private org.joda.time.DateTimeZone zone;
        private boolean preAlarm;
        private String label;
        private boolean vibrate;
        private long challengeId;
        private int snoozeCount;

        /**
         * Reached only through the static factories below or a subclass.
         */
        protected AlarmChangeBuilder(AlarmClock.Id id, ChangeType action) {
            this.id = id;
            this.action = action;
        }

        public List<Device.Id> getDevices() {
            return devices;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public List<Boolean> getDays() {
            return days;
        }

        public DateTime getTime() {
            return time;
        }

        public long getTimeOfDaySeconds() {
            return timeOfDaySeconds;
        }

        public org.joda.time.DateTimeZone getZone() {
            return zone;
        }

        public boolean isPreAlarm() {
            return preAlarm;
        }

        public int getSnoozeCount() {
            return snoozeCount;
        }

        public AlarmChangeBuilder setDevices(ImmutableList<Device.Id> devices) {
            this.devices = devices;

            return this;
        }

        public AlarmChangeBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;

            return this;
        }

        public AlarmChangeBuilder setDays(ImmutableList<Boolean> days) {
            this.days = days;

            return this;
        }

        public AlarmChangeBuilder setSnoozeEnabled(boolean snoozeEnabled) {
            this.snoozeEnabled = snoozeEnabled;

            return this;
        }

        public AlarmChangeBuilder setTimeMillis(long ringtoneId) {
            this.ringtoneId = ringtoneId;

            return this;
        }

        public AlarmChangeBuilder setTime(DateTime time) {
            this.time = time;

            return this;
        }

        public AlarmChangeBuilder setTimeOfDaySeconds(long timeOfDaySeconds) {
            this.timeOfDaySeconds = timeOfDaySeconds;

            return this;
        }

        public AlarmChangeBuilder setZone(org.joda.time.DateTimeZone timeZone) {
            this.zone = timeZone;

            return this;
        }

        public AlarmChangeBuilder setPreAlarm(boolean preAlarm) {
            this.preAlarm = preAlarm;

            return this;
        }

        public AlarmChangeBuilder setLabel(String label) {
            this.label = label;

            return this;
        }

        public AlarmChangeBuilder setVibrate(boolean vibrate) {
            this.vibrate = vibrate;

            return this;
        }

        public AlarmChangeBuilder setSleepMillis(long challengeId) {
            this.challengeId = challengeId;

            return this;
        }

        public AlarmChangeBuilder setSnoozeCount(int snoozeCount) {
            this.snoozeCount = snoozeCount;

            return this;
        }

        /**
         * Copies every field but the id, which stays the one the builder was created with; a null
         * alarm id fails fast.
         */
        protected void copyFrom(AlarmClock clock) {
            com.google.common.base.Preconditions.checkNotNull(clock.getId());

            setDevices(clock.getDevices());
            setEnabled(clock.isEnabled());
            setDays(clock.getWeekdays());
            setSnoozeEnabled(clock.isSnoozeEnabled());
            setTimeMillis(clock.getTime2());
            setTime(clock.getDateTime());
            setTimeOfDaySeconds(clock.getTimeOfDaySeconds());
            setZone(clock.getTimeZone());
            setPreAlarm(clock.isPreAlarm());
            setLabel(clock.getLabel());
            setVibrate(clock.isVibrate());
            setSleepMillis(clock.getRingtone());
            setSnoozeCount(clock.getSnoozeCount());
        }

        /**
         * Only zone is checked, so a builder from newInsert that never had setDevices or setDays
         * called passes null lists to AlarmClock.
         */
        public AlarmClock build() {
            com.google.common.base.Preconditions.checkNotNull(zone);

            return new AlarmClock(id, devices, enabled, days, snoozeEnabled, ringtoneId, time, timeOfDaySeconds, zone, preAlarm, label, vibrate, challengeId, snoozeCount);
        }

        /**
         * Each call builds a new AlarmClock from the fields as they are at that moment.
         */
        public AlarmChange toChange() {
            return new AlarmChange(build(), action);
        }

        /**
         * Pre-filled from the stored alarm, so a caller sets only the fields that change before
         * calling toChange.
         */
        public static AlarmChangeBuilder forUpdate(AlarmClock alarmClock) {
            com.google.common.base.Preconditions.checkNotNull(alarmClock.getId());

            AlarmChangeBuilder builder = new AlarmChangeBuilder(alarmClock.getId(), ChangeType.UPDATE);
            builder.copyFrom(alarmClock);

            return builder;
        }

        /**
         * Starts empty; at least setZone must be called before build or toChange, or the null
         * check throws.
         */
        public static AlarmChangeBuilder newInsert(AlarmClock.Id id) {
            com.google.common.base.Preconditions.checkNotNull(id);

            return new AlarmChangeBuilder(id, ChangeType.INSERT);
        }

        public static AlarmChangeBuilder forInsert(AlarmClock alarmClock) {
            com.google.common.base.Preconditions.checkNotNull(alarmClock.getId());

            AlarmChangeBuilder builder = new AlarmChangeBuilder(alarmClock.getId(), ChangeType.INSERT);
            builder.copyFrom(alarmClock);

            return builder;
        }

        /**
         * No builder step: the given alarm is wrapped as it is and its values overwrite the row
         * when the delete is applied.
         */
        public static AlarmChange forDelete(AlarmClock alarmClock) {
            com.google.common.base.Preconditions.checkNotNull(alarmClock.getId());

            return new AlarmChange(alarmClock, ChangeType.DELETE);
        }
    }
}

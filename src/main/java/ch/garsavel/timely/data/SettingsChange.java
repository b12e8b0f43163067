package ch.garsavel.timely.data;

import ch.garsavel.timely.activity.SnoozeActivity;
import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.db.TaskEntry;
import ch.garsavel.timely.util.CollectionUtils;

import com.data.orm.BaseDao;
import com.google.common.collect.ImmutableList;

import org.joda.time.Duration;

/**
 * Settings live in a row that already exists. This change overwrites that row rather than
 * inserting a new one.
 */
public class SettingsChange extends Change {

    private final Settings settings;

    public SettingsChange(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void apply(DaoHolder daoHolder, ChangeIds.ChangeIdsBuilder targetIds, Clock clock) {
        BaseDao<TaskEntry> settingsDao = daoHolder.settingsDao;
        // Only the first entry of the result is touched, so it must exist before any settings
        // change is applied.
        final TaskEntry settingsEntry = settingsDao.loadAll().get(0);

        fillSettings(settings, settingsEntry, clock); // apply to existing settings entry
        // The id is the singleton `INSTANCE`, so every settings change records the same id.
        targetIds.addUpdate(Settings.class, Settings.Id.INSTANCE);
        // Set after the fill, and persisted together with the filled fields by the write below.
        settingsEntry.setUpdatedAt(clock.getDate());

        settingsDao.update(settingsEntry);
    }

    /**
     * `populate` gets the entry's own id, so the row keeps its identity. Start and end are cast to
     * `int`, so values outside the `int` range are truncated. The device list is reduced to its
     * ids.
     */
    private void fillSettings(Settings settings, final TaskEntry settingsEntry, Clock clock) {
        settingsEntry.populate(
                settingsEntry.getLocalId(),
                (int) settings.getSnoozeLength().getStandardSeconds(),
                (int) settings.getFadeLength().getStandardSeconds(),
                settings.isProgressiveSnooze(),
                SnoozeActivity.SnoozeMode.toInt(settings.getSnoozeMode()),
                settings.getFirstDayOfWeek(),
                settings.getAutoDismissMillis(),
                settings.isVibrateEnabled(),
                CollectionUtils.extractIds(settings.getDevices()),
                settings.getTimerRingtoneId(),
                settings.isChallengeToSnooze());
    }

    /**
     * Fields start at Java defaults (null, false, 0) and `build` passes them on exactly as set.
     */
    public static class SettingsChangeBuilder {

        private Duration start;
        private Duration end;
        private boolean enabled;
        private boolean vibrate;
        private SnoozeActivity.SnoozeMode snoozeMode;
        private int snoozeMinutes;
        private long ringtoneId;
        private boolean silent;
        private ImmutableList<Device.Id> deviceIds;
        private long updatedAt;

        public void setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setStart(Duration start) {
            this.start = start;
        }

        public void setEnd(Duration end) {
            this.end = end;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
        }

        public void setSnoozeMode(SnoozeActivity.SnoozeMode snoozeMode) {
            this.snoozeMode = snoozeMode;
        }

        public void setSnoozeMinutes(int snoozeMinutes) {
            this.snoozeMinutes = snoozeMinutes;
        }

        public long getRingtoneId() {
            return ringtoneId;
        }

        public void setRingtoneId(long ringtoneId) {
            this.ringtoneId = ringtoneId;
        }

        public boolean isSilent() {
            return silent;
        }

        public void setSilent(boolean silent) {
            this.silent = silent;
        }

        public ImmutableList<Device.Id> getDeviceIds() {
            return deviceIds;
        }

        public void setDeviceIds(ImmutableList<Device.Id> deviceIds) {
            this.deviceIds = deviceIds;
        }

        public Settings build() {
            return new Settings(start, end, enabled, snoozeMode, snoozeMinutes,
                    ringtoneId, silent, deviceIds, updatedAt, vibrate);
        }

        public Change buildChange() {
            return new SettingsChange(build());
        }

        /**
         * Copies each field through its setter. A field added to `Settings` must also be added
         * here, or `fromSettings` will drop it.
         */
        private void copyFrom(Settings settings) {
            setStart(settings.getSnoozeLength());
            setEnd(settings.getFadeLength());
            setEnabled(settings.isProgressiveSnooze());
            setVibrate(settings.isChallengeToSnooze());
            setSnoozeMode(settings.getSnoozeMode());
            setSnoozeMinutes(settings.getFirstDayOfWeek());
            setRingtoneId(settings.getAutoDismissMillis());
            setSilent(settings.isVibrateEnabled());
            setDeviceIds(settings.getDevices());
            setUpdatedAt(settings.getTimerRingtoneId());
        }

        /**
         * Returns a builder preloaded from `settings`, so callers override only what changes.
         */
        public static SettingsChangeBuilder fromSettings(Settings settings) {
            SettingsChangeBuilder sb = new SettingsChangeBuilder();
            sb.copyFrom(settings);
            return sb;
        }
    }

}

/*
 * Overwrites the single settings row with a Settings snapshot and reports the fixed singleton id
 * as updated. SettingsChangeBuilder.fromSettings copies an existing snapshot into mutable fields,
 * callers change what they need, and buildChange wraps the rebuilt Settings. apply converts
 * durations to whole seconds and device lists to ids before storing them.
 */
package ch.garsavel.timely.data;

import ch.garsavel.timely.activity.SnoozeActivity;
import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.db.TaskEntry;
import ch.garsavel.timely.util.CollectionUtils;

import com.data.orm.BaseDao;
import com.google.common.collect.ImmutableList;

import org.joda.time.Duration;

public class SettingsChange extends Change {

    private final Settings settings;

    public SettingsChange(Settings settings) {
        this.settings = settings;
    }

    /**
     * Only the first row returned by loadAll is used, and that row must already exist. On an empty
     * table, get(0) throws IndexOutOfBoundsException before anything is written or recorded.
     */
    @Override
    public void apply(DaoHolder daoHolder, ChangeIds.ChangeIdsBuilder targetIds, Clock clock) {
        BaseDao<TaskEntry> settingsDao = daoHolder.settingsDao;
        final TaskEntry settingsEntry = settingsDao.loadAll().get(0);

        fillSettings(settings, settingsEntry, clock); // apply to existing settings entry
        // Settings has one record, so the update is always recorded under Settings.Id.INSTANCE
        // rather than a per-row id.
        targetIds.addUpdate(Settings.class, Settings.Id.INSTANCE);
        // This stamp runs after fillSettings, so whatever populate writes, the stored updatedAt is
        // the clock's current date.
        settingsEntry.setUpdatedAt(clock.getDate());

        settingsDao.update(settingsEntry);
    }

    private void fillSettings(Settings settings, final TaskEntry settingsEntry, Clock clock) {
        // Keeps the row's own local id and truncates durations to whole seconds via
        // getStandardSeconds, then casts them to int; for example, a 90,500 ms snooze length is
        // stored as 90. Both durations must be non-null here. The device list is passed through
        // CollectionUtils.extractIds.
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
     * A builder made with new starts with Java defaults (null durations, snooze mode and device
     * ids, false flags, zero numbers). fromSettings is the entry point that begins from current
     * values.
     */
    public static class SettingsChangeBuilder {

        private Duration snoozeLength;
        private Duration fadeLength;
        private boolean progressiveSnooze;
        private boolean challengeToSnooze;
        private SnoozeActivity.SnoozeMode snoozeMode;
        private int firstDayOfWeek;
        private long ringtoneId;
        private boolean vibrateEnabled;
        private ImmutableList<Device.Id> deviceIds;
        private long timerRingtoneId;

        public void setTimerRingtoneId(long timerRingtoneId) {
            this.timerRingtoneId = timerRingtoneId;
        }

        public void setSnoozeLength(Duration snoozeLength) {
            this.snoozeLength = snoozeLength;
        }

        public void setFadeLength(Duration fadeLength) {
            this.fadeLength = fadeLength;
        }

        public void setProgressiveSnooze(boolean progressiveSnooze) {
            this.progressiveSnooze = progressiveSnooze;
        }

        public void setChallengeToSnooze(boolean challengeToSnooze) {
            this.challengeToSnooze = challengeToSnooze;
        }

        public void setSnoozeMode(SnoozeActivity.SnoozeMode snoozeMode) {
            this.snoozeMode = snoozeMode;
        }

        public void setFirstDayOfWeek(int firstDayOfWeek) {
            this.firstDayOfWeek = firstDayOfWeek;
        }

        public long getRingtoneId() {
            return ringtoneId;
        }

        public void setRingtoneId(long ringtoneId) {
            this.ringtoneId = ringtoneId;
        }

        public boolean isVibrateEnabled() {
            return vibrateEnabled;
        }

        public void setVibrateEnabled(boolean vibrateEnabled) {
            this.vibrateEnabled = vibrateEnabled;
        }

        public ImmutableList<Device.Id> getDeviceIds() {
            return deviceIds;
        }

        public void setDeviceIds(ImmutableList<Device.Id> deviceIds) {
            this.deviceIds = deviceIds;
        }

        public Settings build() {
            return new Settings(snoozeLength, fadeLength, progressiveSnooze, snoozeMode, firstDayOfWeek,
                    ringtoneId, vibrateEnabled, deviceIds, timerRingtoneId, challengeToSnooze);
        }

        public Change buildChange() {
            return new SettingsChange(build());
        }

        private void copyFrom(Settings settings) {
            setSnoozeLength(settings.getSnoozeLength());
            setFadeLength(settings.getFadeLength());
            setProgressiveSnooze(settings.isProgressiveSnooze());
            setChallengeToSnooze(settings.isChallengeToSnooze());
            setSnoozeMode(settings.getSnoozeMode());
            setFirstDayOfWeek(settings.getFirstDayOfWeek());
            setRingtoneId(settings.getAutoDismissMillis());
            setVibrateEnabled(settings.isVibrateEnabled());
            setDeviceIds(settings.getDevices());
            setTimerRingtoneId(settings.getTimerRingtoneId());
        }

        /**
         * Copies every field of the given snapshot, so a caller can change a single setting and
         * still rebuild a complete Settings.
         */
        public static SettingsChangeBuilder fromSettings(Settings settings) {
            SettingsChangeBuilder sb = new SettingsChangeBuilder();
            sb.copyFrom(settings);
            return sb;
        }
    }

}

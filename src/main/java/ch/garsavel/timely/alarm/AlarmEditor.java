/*
 * Edits one alarm through a mutable AlarmChange builder and, when settings are given, a
 * SettingsChange builder, then turns the result into changes for DataManager. The factory methods
 * fill the builders. initialize, refresh and scheduleNext decide the next trigger time and snooze
 * count. buildAlarmClock recomputes the time from now unless scheduling already fixed it.
 * getClockData builds the clock first and then returns the auto-dismiss, alarm and settings
 * changes, so setters must be called before it; setters for ringtone, vibrate and devices also
 * mark the settings dirty when they change them.
 */
package ch.garsavel.timely.alarm;

import ch.garsavel.timely.data.AlarmChange;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.AutoDismissChange;
import ch.garsavel.timely.data.Change;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.data.SettingsChange;
import ch.garsavel.timely.ntpsync.TimeManager;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import org.joda.time.LocalTime;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.MutableDateTime;

public class AlarmEditor {

    /**
     * Lead time of the pre-alarm: the computed trigger moves 30 minutes earlier, e.g. 07:00
     * becomes 06:30.
     */
    private static final Duration DEFAULT_DELAY = Duration.standardMinutes(30L);

    private final AlarmChange.AlarmChangeBuilder clockData;
    private final DataManager dataManager;
    private SettingsChange.SettingsChangeBuilder settingsStore;
    /**
     * Builder time captured by initialize; when set, getClockData adds an AutoDismissChange for
     * it.
     */
    private DateTime lastTime;
    /**
     * Set only when a setter changed the settings builder; getClockData adds a settings change
     * only then.
     */
    private boolean settingsDirty;
    /**
     * Set by refresh; it keeps buildAlarmClock from resetting the zone and allows its next-day
     * recomputation.
     */
    private boolean enableRequested;
    /**
     * Set once a trigger time was scheduled; buildAlarmClock then keeps the time and snooze count
     * as they are.
     */
    private boolean computed;

    protected AlarmEditor(AlarmChange.AlarmChangeBuilder clockData, DataManager dataManager, Settings settings) {
        this.clockData = clockData;
        this.computed = false;
        this.enableRequested = false;
        this.dataManager = dataManager;
        // Without settings, every settings update below is skipped and getSettings returns null.
        if (settings != null) {
            this.settingsStore = SettingsChange.SettingsChangeBuilder.fromSettings(settings);
        }
        this.lastTime = null;
    }

    public AlarmEditor refresh() {
        enableRequested = true;

        // With no weekday selected, setEnabled(false) runs, which clears the builder's enabled
        // flag, the same flag isEnabled reads.
        if (!AlarmTimeCalculator.anyWeekday(clockData.getDays())) {
            setEnabled(false);
        }

        return this;
    }

    public AlarmEditor initialize() {
        // Captured before any rescheduling below changes the builder's time.
        this.lastTime = getLastTime();

        // A snooze count of -1 marks an alarm not yet scheduled. markScheduled raises it to 0 on the
        // first schedule, and buildAlarmClock resets it to -1 for alarms with the pre-alarm on.
        if (isPreAlarm() && clockData.getSnoozeCount() == -1) {
            scheduleFirst();
        } else {
            refresh();
        }

        return this;
    }

    public AlarmEditor scheduleNext(Settings settings, TimeManager timeManager) {
        // An alarm never scheduled takes the first-schedule path instead of a snooze.
        if (clockData.getSnoozeCount() == -1) {
            return scheduleFirst();
        }

        Duration snoozeDuration = AlarmTimeCalculator.snoozeDuration(clockData.getSnoozeCount(), settings);

        // Use at least one minute.
        if (snoozeDuration.getMillis() < 60000L) {
            snoozeDuration = new Duration(60000L);
        }

        DateTime currentTime = DateTime.now(DateTimeZone.UTC);

        // With more than one device, the current instant is corrected by the TimeManager before
        // the snooze is added.
        if (AlarmTimeCalculator.hasMultipleDevices(clockData.getDevices())) {
            currentTime = timeManager.correctInstant(currentTime);
        }

        // Example: a computed 30 s is raised to 60 s; at 10:15:42 that gives 10:16:42, which is
        // floored below to 10:16:00.
        MutableDateTime triggerTime = new MutableDateTime(currentTime.plus(snoozeDuration));
        triggerTime.minuteOfHour().roundFloor();

        clockData.setTime(triggerTime.toDateTime());

        // Each reschedule raises the snooze count by one, so the next snoozeDuration call sees the new
        // count.
        return markScheduled();
    }

    private AlarmEditor markScheduled() {
        // This flag stops buildAlarmClock from overwriting the scheduled time and resetting the
        // count.
        computed = true;

        // Increment the snooze count.
        clockData.setSnoozeCount(clockData.getSnoozeCount() + 1);

        return this;
    }

    private AlarmEditor scheduleFirst() {
        // Throws IllegalStateException unless the alarm is unscheduled; the next time is computed
        // from the builder's stored time rather than from now.
        Preconditions.checkState(clockData.getSnoozeCount() == -1);
        clockData.setTime(AlarmTimeCalculator.nextAlarmTime(AlarmTimeCalculator.toDateTime(clockData.getTimeOfDaySeconds()), clockData.getZone(), clockData.getTime(), clockData.getDays()));
        return markScheduled();
    }

    public Settings getSettings() {
        // Returns new Settings built from the builder's current state, or null when the editor got
        // no settings.
        return settingsStore != null ? settingsStore.build() : null;
    }

    public AlarmClock buildAlarmClock() {
        // Use the default zone unless already scheduled or refreshed.
        if (!computed && !enableRequested) {
            setZone(DateTimeZone.getDefault());
        }

        if (!computed) {
            // This local lastTime is the stored trigger before recomputing, not the field set by
            // initialize.
            DateTime lastTime = clockData.getTime();
            DateTime currentTime = DateTime.now(DateTimeZone.UTC);

            clockData.setTime(AlarmTimeCalculator.nextAlarmTime(AlarmTimeCalculator.toDateTime(clockData.getTimeOfDaySeconds()), getZone(), currentTime, clockData.getDays()));

            if (isPreAlarm()) {
                clockData.setTime(clockData.getTime().minus(DEFAULT_DELAY));
            }

            // For a refreshed recurring alarm, the lastTime.a check can force a second computation
            // starting from nextDay. DEFAULT_DELAY is applied again when the pre-alarm is on.
            if (enableRequested && !lastTime.isBefore(clockData.getTime()) && isEnabled()) {
                DateTime nextDay = currentTime.plusDays(1);
                clockData.setTime(AlarmTimeCalculator.nextAlarmTime(AlarmTimeCalculator.toDateTime(clockData.getTimeOfDaySeconds()), getZone(), nextDay, clockData.getDays()));

                if (isPreAlarm()) {
                    clockData.setTime(clockData.getTime().minus(DEFAULT_DELAY));
                }
            }

            // Alarms with the pre-alarm on go back to -1, so the next initialize or scheduleNext takes the
            // first-schedule path.
            clockData.setSnoozeCount(isPreAlarm() ? -1 : 0);
        }

        return clockData.build();
    }

    public AlarmEditor setEnabled(boolean enabled) {
        // Enabling adds the current device.
        if (enabled) {
            Device.Id currentId = dataManager.getCurrentDeviceId();

            if (!clockData.getDevices().contains(currentId)) {
                addDevice(currentId);
            }
        }
        // Disabling keeps the device list. When enabling, addDevice may already have set the flag
        // through setDevices.
        clockData.setEnabled(enabled);

        return this;
    }

    public void addDevice(Device.Id deviceId) {
        if (!clockData.getDevices().contains(deviceId)) {
            // A new list is built because the device list is immutable; setDevices with
            // queueChange false leaves the settings alone.
            final ImmutableList<Device.Id> devices = ImmutableList.<Device.Id>builder().addAll(clockData.getDevices()).add(deviceId).build();
            setDevices(devices, false);
        }
    }

    public AlarmEditor setTimeOfDay(LocalTime timeOfDay) {
        clockData.setTimeOfDaySeconds(AlarmTimeCalculator.toEpochSeconds(timeOfDay));

        return this;
    }

    public AlarmEditor setDevices(ImmutableList<Device.Id> deviceIds, boolean queueChange) {
        clockData.setDevices(deviceIds);

        // The enabled flag follows the list: set when non-empty, cleared when empty.
        if (deviceIds.size() > 0) {
            clockData.setEnabled(true);
        } else if (deviceIds.size() == 0) {
            clockData.setEnabled(false);
        }

        // Settings change only when asked for and when the list differs. A list of one device or
        // none is stored as empty, e.g. [A, B] is kept but [A] becomes [].
        if (settingsStore != null && !settingsStore.getDeviceIds().equals(deviceIds) && queueChange) {
            if (deviceIds.size() > 1) {
                settingsStore.setDeviceIds(deviceIds);
            } else {
                settingsStore.setDeviceIds(ImmutableList.<Device.Id>of());
            }
            this.settingsDirty = true;
        }
        return this;
    }

    public static AlarmEditor fromClock(AlarmClock clock, DataManager dataManager, Settings settings) {
        // Throws NullPointerException for a clock without an id, since an update builder needs
        // one.
        Preconditions.checkNotNull(clock.getId());

        return new AlarmEditor(AlarmChange.AlarmChangeBuilder.forUpdate(clock), dataManager, settings);
    }

    public static AlarmEditor fromId(AlarmClock.Id id, DataManager dataManager, Settings settings) {
        // Defaults are midnight as time of day and an empty label.
        return create(id, dataManager, settings, 0L, "");
    }

    public static AlarmEditor create(AlarmClock.Id id, DataManager dataManager, Settings settings, long timeOfDayMillis, String text) {
        // Both are required here, while the constructor alone accepts null settings.
        Preconditions.checkNotNull(dataManager);
        Preconditions.checkNotNull(settings);

        final AlarmEditor alarmEditor = new AlarmEditor(AlarmChange.AlarmChangeBuilder.newInsert(id), dataManager, settings);

        // Order matters: setDevices copies the default devices and sets enabled by their count,
        // then setEnabled(true) adds the current device if absent, so every new alarm includes it.
        // All seven weekday flags start false.
        return alarmEditor.setSnoozeEnabled(true)
                .setRingtoneId(settings.getAutoDismissMillis())
                .setVibrate(settings.isVibrateEnabled())
                .setDevices(settings.getDevices(), false)
                .setTimeOfDay(LocalTime.fromMillisOfDay(timeOfDayMillis))
                .setEnabled(true)
                .setDays(ImmutableList.of(Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false),
                        Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false)))
                .setZone(DateTimeZone.getDefault())
                .setLabel(text);
    }

    public static AlarmClock createNew(IdGenerator idGenerator, DataManager dataManager, Settings settings, long timeOfDayMillis, String text, DataListener.DataTopic dismissInferface, int triggeredTimerId) {
        final AlarmEditor alarmEditor = create(idGenerator.create(AlarmClock.Id.FACTORY), dataManager, settings, timeOfDayMillis, text);

        // getClockData builds the clock once; no lastTime was captured, so it holds the insert
        // change and, if a setter dirtied them, the settings.
        dataManager.commitDelayed(alarmEditor.getClockData(), dismissInferface, null, triggeredTimerId);

        // This second build recomputes the time from now, since nothing set computed.
        return alarmEditor.buildAlarmClock();
    }

    public static AlarmChange toData(AlarmClock clock) {
        // Wraps the clock in a delete change without creating an editor.
        return AlarmChange.AlarmChangeBuilder.forDelete(clock);
    }

    public boolean isEnabled() {
        return clockData.isEnabled();
    }

    public DateTime getLastTime() {
        return clockData.getTime();
    }

    public DateTimeZone getZone() {
        return clockData.getZone();
    }

    public boolean isPreAlarm() {
        return clockData.isPreAlarm();
    }

    public ImmutableList<Change> getClockData() {
        // Building first updates the builder's time and snooze count, so the changes below carry
        // them.
        AlarmClock newClock = buildAlarmClock();
        ImmutableList.Builder<Change> builder = ImmutableList.builder();

        // Only editors passed through initialize have a lastTime, and only they get the
        // auto-dismiss change, placed before the alarm change.
        if (lastTime != null) {
            builder.add(new AutoDismissChange(newClock, this.lastTime, clockData.toChange()));
        }

        builder.add(clockData.toChange());

        if (settingsDirty && settingsStore != null) {
            builder.add(settingsStore.buildChange());
        }

        return builder.build();
    }

    @Override
    public int hashCode() {
        return clockData.hashCode();
    }

    public AlarmEditor setDays(ImmutableList<Boolean> days) {
        clockData.setDays(days);

        return this;
    }

    public AlarmEditor setSnoozeEnabled(boolean snoozeEnabled) {
        clockData.setSnoozeEnabled(snoozeEnabled);

        return this;
    }

    public AlarmEditor setChallengeId(long challengeId) {
        clockData.setSleepMillis(challengeId);

        return this;
    }

    public AlarmEditor setRingtoneId(long ringtoneId) {
        // A zero id or an id equal to the stored default leaves the settings untouched; the clock
        // builder is updated in every case.
        if (settingsStore != null && settingsStore.getRingtoneId() != ringtoneId && ringtoneId != 0L) {
            settingsStore.setRingtoneId(ringtoneId);
            this.settingsDirty = true;
        }

        clockData.setTimeMillis(ringtoneId);

        return this;
    }

    public AlarmEditor setZone(DateTimeZone zone) {
        clockData.setZone(zone);

        return this;
    }

    public AlarmEditor setPreAlarm(boolean preAlarm) {
        clockData.setPreAlarm(preAlarm);

        return this;
    }

    public AlarmEditor setLabel(String label) {
        clockData.setLabel(label);

        return this;
    }

    public AlarmEditor setVibrate(boolean vibrate) {
        // Settings are marked dirty only when the vibrate value actually changes. The clock is
        // always updated.
        if (settingsStore != null && settingsStore.isVibrateEnabled() != vibrate) {
            settingsStore.setVibrateEnabled(vibrate);
            this.settingsDirty = true;
        }

        clockData.setVibrate(vibrate);

        return this;
    }
}

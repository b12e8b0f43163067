package ch.garsavel.timely.data;

import android.os.Parcel;
import android.os.Parcelable;

import ch.garsavel.timely.activity.SnoozeActivity;
import ch.garsavel.timely.db.TaskEntry;

import com.google.common.collect.ImmutableList;

/**
 * All fields are final and set once in the constructor, so a Settings never changes after it is
 * built.
 */
public class Settings {

    /**
     * Builds Settings from a stored TaskEntry. Device ids become Device.Id values in their iteration
     * order. A null snooze length or fade length throws NullPointerException at intValue().
     */
    public static final Mappers.Mapper<TaskEntry, Settings> FROM_DB = new Mappers.Mapper<TaskEntry, Settings>() {
        @Override
        public Settings apply(TaskEntry entity) {
            ImmutableList.Builder deviceIds = ImmutableList.builder();

            for (Long deviceId : entity.getLastUsedDeviceIds()) {
                deviceIds.add(new Device.Id(deviceId));
            }

            return new Settings(
                    toInterval(entity.getSnoozeLength().intValue()),
                    toInterval(entity.getFadeLength().intValue()),
                    entity.getProgressiveSnooze(),
                    SnoozeActivity.SnoozeMode.fromInt(entity.getVolumeKeyBinding()),
                    entity.getFirstDayOfWeek(),
                    entity.getLastUsedSoundId(),
                    entity.getLastUsedVibrate(),
                    deviceIds.build(),
                    entity.getTimerSoundId(),
                    entity.getChallengeToSnooze()
            );
        }

        // Stored values are in seconds.
        private org.joda.time.Duration toInterval(long seconds) {
            // The int is widened to long before multiplying, so 90 seconds gives 90000 ms without
            // int overflow.
            return new org.joda.time.Duration(seconds * 1000);
        }
    };

    private final org.joda.time.Duration startTime;
    private final org.joda.time.Duration endTime;
    private final boolean snoozeEnabled;
    private final boolean silent;
    private final SnoozeActivity.SnoozeMode snoozeMode;
    private final int snoozeMinutes;
    private final long autoDismissMillis;
    private final boolean vibrateEnabled;
    private final ImmutableList<Device.Id> devices;
    private final long lastUpdated;

    public Settings(org.joda.time.Duration startTime, org.joda.time.Duration endTime,
                    boolean snoozeEnabled, SnoozeActivity.SnoozeMode snoozeMode, int snoozeMinutes,
                    long autoDismissMillis,
                    boolean vibrateEnabled, ImmutableList<Device.Id> devices, long lastUpdated, boolean silent) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.snoozeEnabled = snoozeEnabled;
        this.silent = silent;
        this.snoozeMode = snoozeMode;
        this.snoozeMinutes = snoozeMinutes;
        this.autoDismissMillis = autoDismissMillis;
        this.vibrateEnabled = vibrateEnabled;
        this.devices = devices;
        this.lastUpdated = lastUpdated;
    }

    public org.joda.time.Duration getStartTime() {
        return startTime;
    }

    public org.joda.time.Duration getEndTime() {
        return endTime;
    }

    public boolean isSnoozeEnabled() {
        return snoozeEnabled;
    }

    public boolean isSilent() {
        return silent;
    }

    public SnoozeActivity.SnoozeMode getSnoozeMode() {
        return snoozeMode;
    }

    public int getSnoozeMinutes() {
        return snoozeMinutes;
    }

    public long getAutoDismissMillis() {
        return autoDismissMillis;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public ImmutableList<Device.Id> getDevices() {
        return devices;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    /**
     * The timer's ringtone: FROM_DB fills lastUpdated from TaskEntry.getTimerSoundId, which
     * SettingsConverter syncs as the timer sound id.
     */
    public long getTimerRingtoneId() {
        return lastUpdated;
    }

    /**
     * There is only one Settings record. Every Id reports 1, so all instances are equal and hash
     * alike.
     */
    public static class Id implements Parcelable, IdGenerator.Identifiable<Settings> {
        public static final Id INSTANCE = new Id();

        private Id() {
        }

        @Override
        public long getId() {
            return 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Id) {
                Id other = (Id) o;
                return getId() == other.getId();
            }

            return false;
        }

        @Override
        public int hashCode() {
            return com.google.common.primitives.Longs.hashCode(getId());
        }

        public static final IdGenerator.IdFactory<Id> FACTORY = new IdGenerator.IdFactory<Id>() {
            @Override
            public Id create(long id) {
                // The requested id is ignored, and the shared INSTANCE is always returned.
                return INSTANCE;
            }
        };

        @Override
        public String toString() {
            return "Settings.Id()";
        }

        /**
         * Nothing is written here and createFromParcel reads nothing, so both sides must stay
         * empty together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Creator<Id> CREATOR = new Creator<Id>() {
            @Override
            public Id createFromParcel(Parcel source) {
                return INSTANCE;
            }

            @Override
            public Id[] newArray(int size) {
                return new Id[size];
            }
        };
    }
}

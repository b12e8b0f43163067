/*
 * Immutable snapshot of app-wide settings built from a stored TaskEntry row by FROM_DB. The nested
 * Id implements Identifiable<Settings> with a fixed value of 1, so all settings share a single
 * identity. That Id can also be created by its factory and moved through a Parcel.
 */
package ch.garsavel.timely.data;

import android.os.Parcel;
import android.os.Parcelable;

import ch.garsavel.timely.activity.SnoozeActivity;
import ch.garsavel.timely.db.TaskEntry;

import com.google.common.collect.ImmutableList;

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
            // The int is widened to long before multiplying, so no int overflow occurs: a stored
            // 300 gives 300 * 1000 = 300000 ms, a five-minute Duration.
            return new org.joda.time.Duration(seconds * 1000);
        }
    };

    private final org.joda.time.Duration snoozeLength;
    private final org.joda.time.Duration fadeLength;
    private final boolean progressiveSnooze;
    private final boolean challengeToSnooze;
    private final SnoozeActivity.SnoozeMode snoozeMode;
    private final int firstDayOfWeek;
    private final long autoDismissMillis;
    private final boolean vibrateEnabled;
    private final ImmutableList<Device.Id> devices;
    private final long timerRingtoneId;

    /**
     * Stores the references it is given without null checks or copies.
     */
    public Settings(org.joda.time.Duration snoozeLength, org.joda.time.Duration fadeLength,
                    boolean progressiveSnooze, SnoozeActivity.SnoozeMode snoozeMode, int firstDayOfWeek,
                    long autoDismissMillis,
                    boolean vibrateEnabled, ImmutableList<Device.Id> devices, long timerRingtoneId, boolean challengeToSnooze) {
        this.snoozeLength = snoozeLength;
        this.fadeLength = fadeLength;
        this.progressiveSnooze = progressiveSnooze;
        this.challengeToSnooze = challengeToSnooze;
        this.snoozeMode = snoozeMode;
        this.firstDayOfWeek = firstDayOfWeek;
        this.autoDismissMillis = autoDismissMillis;
        this.vibrateEnabled = vibrateEnabled;
        this.devices = devices;
        this.timerRingtoneId = timerRingtoneId;
    }

    public org.joda.time.Duration getSnoozeLength() {
        return snoozeLength;
    }

    public org.joda.time.Duration getFadeLength() {
        return fadeLength;
    }

    public boolean isProgressiveSnooze() {
        return progressiveSnooze;
    }

    public boolean isChallengeToSnooze() {
        return challengeToSnooze;
    }

    public SnoozeActivity.SnoozeMode getSnoozeMode() {
        return snoozeMode;
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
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

    public long getTimerRingtoneId() {
        return timerRingtoneId;
    }

    /**
     * Stateless singleton: every instance reports id 1, and every path to an Id here yields
     * INSTANCE.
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
                // getId is always 1, so any two Id objects compare equal.
                return getId() == other.getId();
            }

            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the constant 1, so all instances share one hash code, which is consistent
            // with equals.
            return com.google.common.primitives.Longs.hashCode(getId());
        }

        /**
         * Ignores its argument; whatever raw id is passed, the result is INSTANCE.
         */
        public static final IdGenerator.IdFactory<Id> FACTORY = new IdGenerator.IdFactory<Id>() {
            @Override
            public Id create(long id) {
                return INSTANCE;
            }
        };

        @Override
        public String toString() {
            return "Settings.Id()";
        }

        /**
         * Nothing is written because CREATOR reads nothing and returns INSTANCE, so a round trip
         * through a Parcel keeps the singleton.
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

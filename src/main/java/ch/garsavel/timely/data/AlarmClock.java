/*
 * Immutable alarm settings value, built either from a stored settings bean through converter or
 * from a Parcel through CREATOR. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together. Lists are length-prefixed and
 * booleans travel as the ints 1 or 0. Id wraps the numeric key, compares by value, and can be
 * minted at random by IdGenerator through FACTORY.
 */
package ch.garsavel.timely.data;

import android.os.Parcel;
import android.os.Parcelable;

import ch.garsavel.timely.db.SyncedSettingsBean;

import com.google.common.collect.Lists;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.joda.time.DateTime;

public class AlarmClock implements Parcelable {
    /**
     * Maps a database row into an AlarmClock. The start date becomes a DateTime from its epoch
     * millis in the default zone, and the zone is looked up from its stored ID string.
     * ImmutableList.copyOf throws NullPointerException if the bean's day list holds a null.
     */
    public static final Mappers.Mapper<SyncedSettingsBean, AlarmClock> converter = new Mappers.Mapper<SyncedSettingsBean, AlarmClock>() {
        @Override
        public AlarmClock apply(SyncedSettingsBean input) {
            // Each stored device id becomes a Device.Id, in the bean's order.
            List<Device.Id> ids = Lists.newArrayList();
            for (Long v : input.getDeviceIds()) {
                ids.add(new Device.Id(v));
            }

            return new AlarmClock(
                    new Id(input.getId()),
                    ImmutableList.copyOf(ids),
                    input.getEnabled(),
                    ImmutableList.copyOf(input.getDays()),
                    input.getSnoozeEnabled(),
                    input.getRingtoneId(),
                    new DateTime(input.getStartDate().getTime()),
                    input.getTimeOfDaySeconds(),
                    org.joda.time.DateTimeZone.forID(input.getTimeZone()),
                    input.getPreAlarm(),
                    input.getLabel(),
                    input.getVibrate(),
                    input.getChallengeId(),
                    input.getSnoozeCount()
            );
        }
    };

    private final Id id;
    private final ImmutableList<Device.Id> devices;
    private final boolean enabled;
    /**
     * One flag per day, in stored order; the length is not checked here.
     */
    private final ImmutableList<Boolean> weekdays;
    private final boolean snoozeEnabled;
    private final long ringtoneId;
    /**
     * Start instant. Copies read from a Parcel carry it in UTC, while those from converter carry
     * it in the default zone, with the same millis.
     */
    private final DateTime dateTime;
    private final long timeOfDaySeconds;
    private final org.joda.time.DateTimeZone timeZone;
    private final boolean preAlarm;
    private final String label;
    private final boolean vibrate;
    private final long challengeId;
    private final int snoozeCount;

    public AlarmClock(Id id, ImmutableList<Device.Id> devices, boolean enabled, ImmutableList<Boolean> weekdays, boolean snoozeEnabled, long ringtoneId, DateTime dateTime, long timeOfDaySeconds, org.joda.time.DateTimeZone timeZone, boolean preAlarm, String label, boolean vibrate, long challengeId, int snoozeCount) {
        // Only these six references are checked, and the remaining fields are primitives. A null
        // here would otherwise surface later, for example in writeToParcel when it calls
        // id.getId() or timeZone.getID().
        com.google.common.base.Preconditions.checkNotNull(id);
        com.google.common.base.Preconditions.checkNotNull(label);
        com.google.common.base.Preconditions.checkNotNull(devices);
        com.google.common.base.Preconditions.checkNotNull(weekdays);
        com.google.common.base.Preconditions.checkNotNull(dateTime);
        com.google.common.base.Preconditions.checkNotNull(timeZone);

        this.id = id;
        this.devices = devices;
        this.enabled = enabled;
        this.weekdays = weekdays;
        this.snoozeEnabled = snoozeEnabled;
        this.ringtoneId = ringtoneId;
        this.dateTime = dateTime;
        this.timeOfDaySeconds = timeOfDaySeconds;
        this.timeZone = timeZone;
        this.preAlarm = preAlarm;
        this.label = label;
        this.vibrate = vibrate;
        this.challengeId = challengeId;
        this.snoozeCount = snoozeCount;
    }

    public Id getId() {
        return id;
    }

    public ImmutableList<Device.Id> getDevices() {
        return devices;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ImmutableList<Boolean> getWeekdays() {
        return weekdays;
    }

    public boolean isSnoozeEnabled() {
        return snoozeEnabled;
    }

    /**
     * Returns the ringtoneId field.
     */
    public long getTime2() {
        return ringtoneId;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public long getTimeOfDaySeconds() {
        return timeOfDaySeconds;
    }

    public org.joda.time.DateTimeZone getTimeZone() {
        return timeZone;
    }

    public boolean isPreAlarm() {
        return preAlarm;
    }

    public String getLabel() {
        return label;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    /**
     * Returns the challengeId field.
     */
    public long getRingtone() {
        return challengeId;
    }

    public int getSnoozeCount() {
        return snoozeCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format. For example, one device and seven days write: id,
        // 1, the device id, enabled, 7, seven 0/1 ints, and then the scalar fields.
        dest.writeLong(id.getId());

        dest.writeInt(devices.size());
        for (Device.Id id : devices) {
            dest.writeLong(id.getId());
        }

        dest.writeInt(enabled ? 1 : 0);

        dest.writeInt(weekdays.size());
        for (Boolean day : weekdays) {
            dest.writeInt(day ? 1 : 0);
        }

        dest.writeInt(snoozeEnabled ? 1 : 0);
        dest.writeLong(ringtoneId);
        // Only the instant is written; the DateTime's own zone is not kept.
        dest.writeLong(dateTime.getMillis());
        dest.writeLong(timeOfDaySeconds);
        // The zone travels as its ID string and is resolved again with forID on reading.
        dest.writeString(timeZone.getID());
        dest.writeInt(preAlarm ? 1 : 0);
        dest.writeString(label);
        dest.writeInt(vibrate ? 1 : 0);
        dest.writeLong(challengeId);
        dest.writeInt(snoozeCount);
    }

    /**
     * Used to rebuild an AlarmClock from a Parcel through the private constructor.
     */
    public static final Creator<AlarmClock> CREATOR = new Creator<AlarmClock>() {
        @Override
        public AlarmClock createFromParcel(Parcel source) {
            return new AlarmClock(source);
        }

        @Override
        public AlarmClock[] newArray(int size) {
            return new AlarmClock[size];
        }
    };

    /**
     * Mirrors writeToParcel step for step; reading one value too few or too many shifts every
     * later field.
     */
    private AlarmClock(Parcel source) {
        id = new Id(source.readLong());

        int idCount = source.readInt();
        ImmutableList.Builder<Device.Id> devices = ImmutableList.builder();
        for (int i = 0; i < idCount; i++) {
            devices.add(new Device.Id(source.readLong()));
        }
        this.devices = devices.build();

        // Any int other than 1 reads as false.
        enabled = source.readInt() == 1;

        int dayCount = source.readInt();
        ImmutableList.Builder<Boolean> weekdays = ImmutableList.builder();
        for (int i = 0; i < dayCount; i++) {
            weekdays.add(source.readInt() == 1);
        }
        this.weekdays = weekdays.build();

        snoozeEnabled = source.readInt() == 1;
        ringtoneId = source.readLong();
        // Rebuilt in UTC, so getDateTime on a parcelled copy reports the same instant, possibly in
        // a different zone than the original.
        dateTime = new DateTime(source.readLong(), org.joda.time.DateTimeZone.UTC);
        timeOfDaySeconds = source.readLong();
        timeZone = org.joda.time.DateTimeZone.forID(source.readString());
        preAlarm = source.readInt() == 1;
        label = source.readString();
        vibrate = source.readInt() == 1;
        challengeId = source.readLong();
        snoozeCount = source.readInt();
    }

    /**
     * Typed wrapper around a long key, usable as a hash key because equals and hashCode both use
     * only the value.
     */
    public static class Id implements Parcelable, IdGenerator.Identifiable<AlarmClock> {
        private final long value;

        public Id(long value) {
            this.value = value;
        }

        @Override
        public long getId() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(value);
        }

        /**
         * Lets IdGenerator.create mint a random AlarmClock.Id without knowing this type.
         */
        public static final IdGenerator.IdFactory<Id> FACTORY = new IdGenerator.IdFactory<Id>() {
            @Override
            public Id create(long id) {
                return new Id(id);
            }
        };

        public static final Creator<Id> CREATOR = new Creator<Id>() {
            @Override
            public Id createFromParcel(Parcel source) {
                return new Id(source.readLong());
            }

            @Override
            public Id[] newArray(int size) {
                return new Id[size];
            }
        };

        @Override
        public boolean equals(Object o) {
            if (o instanceof Id) {
                return getId() == ((Id)o).getId();
            }
            return false;
        }

        @Override
        public int hashCode() {
            return com.google.common.primitives.Longs.hashCode(getId());
        }

        public String toString() {
            return "AlarmClock.Id(" + value + ")";
        }
    }
}

package ch.garsavel.timely.data;

import android.os.Parcel;
import android.os.Parcelable;

import ch.garsavel.timely.db.SyncedSettingsBean;

import com.google.b.b.ae;
import com.google.b.b.q;

import java.util.List;

import org.a.a.c_2;

/**
 * Immutable. The field order written by writeToParcel is the Parcel format, and the private Parcel
 * constructor must read it back in exactly the same order.
 */
public class AlarmClock implements Parcelable {
    public static final Mappers.Mapper<SyncedSettingsBean, AlarmClock> converter = new Mappers.Mapper<SyncedSettingsBean, AlarmClock>() {
        @Override
        public AlarmClock apply(SyncedSettingsBean input) {
            // Each stored alarm id becomes a Device.Id, in the bean's order.
            List<Device.Id> ids = ae.a();
            for (Long v : input.getAlarmIds()) {
                ids.add(new Device.Id(v));
            }

            return new AlarmClock(
                    new Id(input.getId()),
                    q.a(ids),
                    input.getVibrate(),
                    q.a(input.getDays()),
                    input.getSilent(),
                    input.getRingtoneId(),
                    new c_2(input.getStartDate().getTime()),
                    input.getTimerId(),
                    org.a.a.g.a(input.getLabel()),
                    input.getSnooze(),
                    input.getNote(),
                    input.getEnabled(),
                    input.getDuration(),
                    input.getVolume()
            );
        }
    };

    private final Id id;
    private final q<Device.Id> devices;
    private final boolean enabled;
    private final q<Boolean> weekdays;
    private final boolean snoozed;
    private final long time;
    private final c_2 dateTime;
    private final long lastFired;
    private final org.a.a.g timeZone;
    private final boolean active;
    private final String label;
    private final boolean vibrate;
    private final long ringtone;
    private final int volume;

    /**
     * Six reference arguments go through a check before assignment; the primitives are stored as
     * given.
     */
    public AlarmClock(Id id, q<Device.Id> devices, boolean enabled, q<Boolean> weekdays, boolean snoozed, long time, c_2 dateTime, long lastFired, org.a.a.g timeZone, boolean active, String label, boolean vibrate, long ringtone, int volume) {
        com.google.b.a.k.a(id);
        com.google.b.a.k.a(label);
        com.google.b.a.k.a(devices);
        com.google.b.a.k.a(weekdays);
        com.google.b.a.k.a(dateTime);
        com.google.b.a.k.a(timeZone);

        this.id = id;
        this.devices = devices;
        this.enabled = enabled;
        this.weekdays = weekdays;
        this.snoozed = snoozed;
        this.time = time;
        this.dateTime = dateTime;
        this.lastFired = lastFired;
        this.timeZone = timeZone;
        this.active = active;
        this.label = label;
        this.vibrate = vibrate;
        this.ringtone = ringtone;
        this.volume = volume;
    }

    public Id getId() {
        return id;
    }

    public q<Device.Id> getDevices() {
        return devices;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public q<Boolean> getWeekdays() {
        return weekdays;
    }

    public boolean isSnoozed() {
        return snoozed;
    }

    public long getTime2() {
        return time;
    }

    public c_2 getDateTime() {
        return dateTime;
    }

    public long getLastFired() {
        return lastFired;
    }

    public org.a.a.g getTimeZone() {
        return timeZone;
    }

    public boolean isActive() {
        return active;
    }

    public String getLabel() {
        return label;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public long getRingtone() {
        return ringtone;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must stay in step with AlarmClock(Parcel). Add, remove or reorder a field in both
        // places together, or every later field is misread.
        dest.writeLong(id.getId());

        // Lists are written as a count followed by the elements, so the reader knows how many to
        // consume. An empty list writes only 0.
        dest.writeInt(devices.size());
        for (Device.Id id : devices) {
            dest.writeLong(id.getId());
        }

        // Booleans go out as 1 or 0; the reader treats only 1 as true.
        dest.writeInt(enabled ? 1 : 0);

        dest.writeInt(weekdays.size());
        for (Boolean day : weekdays) {
            dest.writeInt(day ? 1 : 0);
        }

        dest.writeInt(snoozed ? 1 : 0);
        dest.writeLong(time);
        // Only the long from dateTime is written. The reader pairs it with a fixed constant, not
        // with timeZone.
        dest.writeLong(dateTime.c());
        dest.writeLong(lastFired);
        // The zone travels as a string and is rebuilt from that string on read.
        dest.writeString(timeZone.d());
        dest.writeInt(active ? 1 : 0);
        dest.writeString(label);
        dest.writeInt(vibrate ? 1 : 0);
        dest.writeLong(ringtone);
        dest.writeInt(volume);
    }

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
     * Mirror of writeToParcel; each read consumes exactly what the matching write produced.
     */
    private AlarmClock(Parcel source) {
        id = new Id(source.readLong());

        int idCount = source.readInt();
        // The counts read above decide how many elements are taken. A count that differs from what
        // was written shifts every later field.
        q.a<Device.Id> devices = q.h();
        for (int i = 0; i < idCount; i++) {
            devices.c(new Device.Id(source.readLong()));
        }
        this.devices = devices.a();

        enabled = source.readInt() == 1;

        int dayCount = source.readInt();
        q.a<Boolean> weekdays = q.h();
        for (int i = 0; i < dayCount; i++) {
            weekdays.c(source.readInt() == 1);
        }
        this.weekdays = weekdays.a();

        snoozed = source.readInt() == 1;
        time = source.readLong();
        dateTime = new c_2(source.readLong(), org.a.a.g.a_4);
        lastFired = source.readLong();
        timeZone = org.a.a.g.a(source.readString());
        active = source.readInt() == 1;
        label = source.readString();
        vibrate = source.readInt() == 1;
        ringtone = source.readLong();
        volume = source.readInt();
    }

    /**
     * Equality and hash depend only on the long value, so two Ids with the same value are
     * interchangeable as map or set keys.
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
         * Lets IdGenerator mint new random AlarmClock ids.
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
            return com.google.b.e.c.a(getId());
        }

        public String toString() {
            return "AlarmClock.Id(" + value + ")";
        }
    }
}

/*
 * Immutable device record mapped from a stored TimeEntry row by CONVERTER. The row's id, name,
 * registration id, type, three theme ids and clock style fill the fields in that order. Only id
 * and name must be non-null. Device itself is not parcelable, but Device.Id is and can be written
 * to a Parcel on its own.
 */
package ch.garsavel.timely.data;

import android.os.Parcel;
import android.os.Parcelable;

import ch.garsavel.timely.db.TimeEntry;

import com.google.api.client.util.Preconditions;

public class Device {
    /**
     * The registration id fills description, so getDescription returns that value.
     */
    public static final Mappers.Mapper<TimeEntry, Device> CONVERTER = new Mappers.Mapper<TimeEntry, Device>() {
        @Override
        public Device apply(TimeEntry input) {
            // The three theme ids are each wrapped as a UserTheme.Id. Type becomes color, and clock
            // style becomes brightness.
            return new Device(
                    new Id(input.getId()),
                    input.getName(),
                    input.getRegistrationId(),
                    input.getType(),
                    new UserTheme.Id(input.getClockThemeId()),
                    new UserTheme.Id(input.getAlarmThemeId()),
                    new UserTheme.Id(input.getStopwatchThemeId()),
                    input.getClockStyle());
        }
    };

    private final Id id;
    private final String name;
    private final String description;
    private final int color;
    private final UserTheme.Id primaryTheme;
    private final UserTheme.Id secondaryTheme;
    private final UserTheme.Id tertiaryTheme;
    private final int brightness;

    public Device(Id id, String name, String description, int color, UserTheme.Id primaryTheme, UserTheme.Id secondaryTheme, UserTheme.Id tertiaryTheme, int brightness) {
        // A null id or name throws NullPointerException here; description and the three theme ids
        // may be null.
        Preconditions.checkNotNull(id);
        Preconditions.checkNotNull(name);

        this.id = id;
        this.name = name;
        this.description = description;
        this.color = color;
        this.primaryTheme = primaryTheme;
        this.secondaryTheme = secondaryTheme;
        this.tertiaryTheme = tertiaryTheme;
        this.brightness = brightness;
    }

    public Id getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getColor() {
        return color;
    }

    public UserTheme.Id getPrimaryTheme() {
        return primaryTheme;
    }

    public UserTheme.Id getSecondaryTheme() {
        return secondaryTheme;
    }

    public UserTheme.Id getTertiaryTheme() {
        return tertiaryTheme;
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * Typed long key for a device. Equality and hash use only the value, so two Ids built from the
     * same number match in maps and sets.
     */
    public static class Id implements Parcelable, IdGenerator.Identifiable<Device> {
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
            // Writes just the long; CREATOR reads it back with readLong, so the two must stay in
            // step.
            dest.writeLong(value);
        }

        /**
         * Lets IdGenerator.create mint a random Device.Id.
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
            // An AlarmClock.Id with the same number is not equal, since it is not a Device.Id.
            if (o instanceof Id) {
                return getId() == ((Id)o).getId();
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Same hash as Long.valueOf(value).hashCode(), which keeps it consistent with equals.
            return com.google.common.primitives.Longs.hashCode(getId());
        }

        public String toString() {
            return "Device.Id(" + value + ")";
        }
    }
}

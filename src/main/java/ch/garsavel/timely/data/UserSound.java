/*
 * Value type for a sound the user added, holding an id, a name, a creation time and a map from
 * device id to ringtone URI string. FROM_DB builds it from a NoteEntry row. toRingtone adapts it
 * into a RingtoneRegistry.Ringtone for one device, resolving that device's URI when getUri is
 * called. The nested Id holds a long, travels through a Parcel, and its FACTORY moves raw ids into
 * the upper 32 bits.
 */
package ch.garsavel.timely.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.db.NoteEntry;

import com.google.api.client.util.Preconditions;

import java.util.Comparator;
import java.util.HashMap;

import org.joda.time.DateTime;

/**
 * A sound added by the user, with one ringtone URI per device id. The ringtone map is not passed
 * through Preconditions.checkNotNull and may be null.
 */
public class UserSound {

    /**
     * Sorts oldest first. DateTime.compareTo compares instants, so different zones do not change
     * the order; the constructor already rejects a null createdAt.
     */
    public static final Comparator<UserSound> BY_CREATED_AT = new Comparator<UserSound>() {
        @Override
        public int compare(UserSound lhs, UserSound rhs) {
            return lhs.createdAt.compareTo(rhs.createdAt);
        }
    };

    /**
     * Builds a UserSound from a stored NoteEntry. The ringtone map is taken as getLocalUris
     * returns it.
     */
    public static final Mappers.Mapper<NoteEntry, UserSound> FROM_DB = new Mappers.Mapper<NoteEntry, UserSound>() {
        @Override
        public UserSound apply(NoteEntry input) {
            return new UserSound(
                    new Id(input.getId()),
                    input.getName(),
                    input.getLocalUris(),
                    new DateTime(input.getCreatedAt(), org.joda.time.DateTimeZone.UTC)
            );
        }
    };

    private final DateTime createdAt;
    private final Id id;
    private final String name;
    private final HashMap<Long, String> ringtoneUris;

    /**
     * The map is kept by reference and getRingtoneUris returns the same object, so later changes
     * to it are seen by getUri.
     */
    public UserSound(Id id, String name, HashMap<Long, String> ringtones, DateTime createdAt) {
        Preconditions.checkNotNull(id);
        Preconditions.checkNotNull(name);
        Preconditions.checkNotNull(createdAt);

        this.id = id;
        this.name = name;
        this.createdAt = createdAt;
        this.ringtoneUris = ringtones;
    }

    public Id getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public HashMap<Long, String> getRingtoneUris() {
        return ringtoneUris;
    }

    public RingtoneRegistry.Ringtone toRingtone(final Device.Id deviceId) {
        // getUri reads the map on every call. It returns null when there is no map or no entry for
        // this device, and otherwise the parsed string.
        return new RingtoneRegistry.Ringtone(id.getId(), name, 0, false) {
            @Override
            public Uri getUri() {
                String uriString = null;

                if (ringtoneUris != null) uriString = ringtoneUris.get(deviceId.getId());

                return uriString != null ? Uri.parse(uriString) : null;
            }
        };
    }

    public static class Id implements Parcelable, IdGenerator.Identifiable<UserSound> {

        private final long value;

        public Id(long value) {
            this.value = value;
        }

        @Override
        public long getId() {
            return value;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes exactly one long, which createFromParcel reads back in the same order.
            dest.writeLong(value);
        }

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
                // Ids without upper bits get (id + 1) placed in the upper 32 bits
                if ((id & 0xFFFFFFFF00000000L) == 0)
                    id = id | (id + 1L) << 32;

                return new Id(id);
            }
        };

        @Override
        public String toString() {
            return "UserSound.Id(" + value + ")";
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
